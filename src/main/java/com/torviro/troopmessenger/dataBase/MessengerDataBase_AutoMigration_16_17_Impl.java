/*
 * Room migration from schema version 16 to 17 that adds pin, pinned_by and pinned_at to messenger;
 * existing rows get 0 for both integers and NULL for pinned_at.
 */
package com.torviro.troopmessenger.dataBase;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class MessengerDataBase_AutoMigration_16_17_Impl extends Migration {
  public MessengerDataBase_AutoMigration_16_17_Impl() {
    super(16, 17);
  }

  @Override
  public void migrate(SupportSQLiteDatabase database) {
    database.execSQL("ALTER TABLE `messenger` ADD COLUMN `pin` INTEGER NOT NULL DEFAULT 0");
    database.execSQL("ALTER TABLE `messenger` ADD COLUMN `pinned_by` INTEGER NOT NULL DEFAULT 0");
    database.execSQL("ALTER TABLE `messenger` ADD COLUMN `pinned_at` TEXT DEFAULT NULL");
  }
}
