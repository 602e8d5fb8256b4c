/*
 * Room access to the saved downloads: insert gives a row a new id, delete removes the row with the
 * same id, and getAll returns every row with no ORDER BY.
 */
package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod.SaveMod;

import java.util.List;

@Dao
public interface SaveModDao {

    @Insert
    void insert(SaveMod saveMod);

    @Delete
    void delete(SaveMod saveMod);

    @Query("SELECT * FROM SaveMod")
    List<SaveMod> getAll();
}
