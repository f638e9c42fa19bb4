/*
 * Exercises the reflection helpers with a small class pair: a static constant declared on Host and
 * inherited by Child, a private flag, a method with a result and one that throws. The last boolean
 * of getValue and setValue selects the lookup. With false, public members, inherited ones
 * included, are found. With true, members declared on the named class, private ones included, are
 * found. Any lookup or call that fails must answer the primitive default or null instead of
 * throwing.
 */
package com.priravan.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ReflectUtilsTest {

    /**
     * Target type: public static so the helpers can reach it through the class object the tests
     * pass.
     */
    public static class Host {
        public static final int CODE = 7;
        private boolean hidden = true;

        public String name() {
            return "host";
        }

        public int fail() {
            throw new IllegalStateException("fails");
        }
    }

    public static class Child extends Host {
    }

    @Test
    public void publicLookupsReachInheritedMembersAndDeclaredOnesPrivateFields() {
        // Public lookup on Child finds CODE although it is declared on Host; null target because
        // the field is static.
        assertEquals(7, (int) ReflectUtils.getValue(int.class, Child.class, "CODE", null, false));
        assertEquals("host",
                ReflectUtils.invoke(String.class, Child.class, "name", null, new Child(), null));
        Host host = new Host();
        // Declared lookup on Host reaches the private flag, whose initial value is true.
        assertTrue(ReflectUtils.getValue(boolean.class, Host.class, "hidden", host, true));
        // Writes false through the same declared lookup; reading the field directly confirms the
        // write reached the instance.
        ReflectUtils.setValue(boolean.class, Host.class, "hidden", host, false, true);
        assertFalse(host.hidden);
    }

    @Test
    public void failedLookupsAndCallsAnswerThePrimitiveDefault() {
        // A public lookup cannot see the private flag, so the answer is false, the boolean
        // default, not the stored true.
        assertFalse(ReflectUtils.getValue(boolean.class, Host.class, "hidden", new Host(), false));
        // A declared lookup on Child misses CODE because it is declared on Host, so 0 comes back
        // instead of 7.
        assertEquals(0, (int) ReflectUtils.getValue(int.class, Child.class, "CODE", null, true));
        assertEquals(0f, ReflectUtils.getValue(float.class, Host.class, "none", null, false), 0f);
        // The exception thrown inside fail is swallowed and the int default 0 is answered.
        assertEquals(0, (int) ReflectUtils.invoke(int.class, Host.class, "fail", null, new Host(), null));
        // For a missing method, both the void and the reference result types yield null.
        assertNull(ReflectUtils.invoke(void.class, Host.class, "none", null, new Host(), null));
        assertNull(ReflectUtils.invokeStatic(String.class, Host.class, "none", null, null));
    }
}
