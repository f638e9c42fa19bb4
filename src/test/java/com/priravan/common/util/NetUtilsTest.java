package com.priravan.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetUtilsTest {

    @Test
    public void localAddressIsNotLoopbackAndPresentWheneverTheMachineHasOne() throws Exception {
        // Computes the expectation independently by scanning every interface; a single
        // non-loopback address on any interface is enough to set it.
        boolean machineHasOne = false;
        for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(intf.getInetAddresses())) {
                machineHasOne |= !address.isLoopbackAddress();
            }
        }
        InetAddress local = NetUtils.getLocalAddress();
        // Ties presence to the scan, so a machine whose only addresses are loopback must make the
        // helper answer null.
        assertEquals(machineHasOne, local != null);
        if (local != null) {
            assertFalse(local.isLoopbackAddress());
        }
    }

    /**
     * Silences the deprecation warnings from DefaultHttpClient and SingleClientConnManager used
     * below.
     */
    @SuppressWarnings("deprecation")
    @Test
    public void serverAddressComesFromTheLiveConnectionOfTheEntity() throws Exception {
        // Port 0 lets the system pick a free port, read back later through getAddress; backlog 0
        // means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The length 2 must equal the bytes written below, or the exchange would be cut short
            // or left waiting.
            exchange.sendResponseHeaders(200, 2);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("ok".getBytes());
            }
        });
        server.start();
        // A single-connection manager keeps exactly one connection, which the entity of the
        // response stays bound to until consumed.
        DefaultHttpClient client = new DefaultHttpClient(new SingleClientConnManager());
        try {
            HttpResponse response = client.execute(new HttpGet(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/"));
            HttpEntity entity = response.getEntity();

            // Asked before the entity is consumed, while it is still attached to the open socket
            // whose peer is 127.0.0.1.
            assertEquals(InetAddress.getByName("127.0.0.1"), NetUtils.extractServerAddr(entity));
            EntityUtils.consume(entity);
            // A StringEntity built in memory has no connection behind it, so the helper must
            // answer null rather than fail.
            assertNull(NetUtils.extractServerAddr(new StringEntity("ok")));
            assertNull(NetUtils.extractServerAddr(null));
        } finally {
            // Runs even when an assertion fails, so the connection and the server port are
            // released for the next test.
            client.getConnectionManager().shutdown();
            server.stop(0);
        }
    }
}
