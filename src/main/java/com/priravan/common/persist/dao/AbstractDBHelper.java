/*
 * Base SQLite open helper that brings each table up to date through migrations supplied by a
 * subclass whenever the stored schema version differs. onUpgrade builds the migration list, wraps
 * the work in the beforeUpgrade and afterUpgrade hooks, and per migration either upgrades an
 * existing table or creates a newly added one; downgrades reuse the same path.
 */
package com.priravan.common.persist.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import unnamed.Migration;

public abstract class AbstractDBHelper extends SQLiteOpenHelper {
	private Migration<?>[] migrations = null;

	protected abstract Migration<?>[] createMigrations();
	protected abstract void beforeUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	protected abstract void afterUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	protected AbstractDBHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A null list skips all migrations and both hooks.
        migrations = createMigrations();
        if (null != migrations) {
            beforeUpgrade(db, oldVersion, newVersion);
            for (Migration migration : migrations) {
                int version = migration.getVersion();
                // For an upgrade from 2 to 4, a version-2 migration upgrades, versions 3 and 4
                // create, and version 5 does nothing.
                if (oldVersion < newVersion) {
                    // 已存在的表执行升级，本次新增的表直接创建
                    if (oldVersion >= version) {
                        migration.upgrade(db, oldVersion, newVersion);
                    } else if (newVersion >= version) {
                        migration.create(db);
                    }
                } else {
                    // On a downgrade, each migration upgrades whatever its version.
                    migration.upgrade(db, oldVersion, newVersion);
                }
            }
            afterUpgrade(db, oldVersion, newVersion);
        }


    }


	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Overriding replaces the framework default, which throws on a downgrade.
		onUpgrade(db, oldVersion, newVersion);
	}
}
