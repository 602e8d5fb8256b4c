/*
 * Room database with the single SaveMod table, reached through App's getDatabase() both in the app
 * and in the tests.
 */
package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod.SaveMod;

@Database(entities = {SaveMod.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract SaveModDao getSaveModDao();
}
