/*
 * Persists seven integer settings in a single record-store record through a lazily created
 * singleton. The constructor opens or creates the store and then does one of two things. If any
 * record exists, it reads record 1 as seven ints in fixed order. Otherwise it writes the current
 * defaults as a new record. save serialises the same seven ints in the same order, so both sides
 * must stay aligned: 7 × 4 bytes = 28 bytes per record. Errors are collected into a string and
 * logged, never thrown, so callers keep whatever values were loaded or the defaults.
 */
package com.bf.config;

import com.app.core.main.Globals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class GameConfig {
    private String storeName = "ZHIHERENGAMECONFIG";
    /**
     * Static, so the store is opened only once and shared by any instance.
     */
    private static RecordStore recordStore = null;
    private static GameConfig instance = null;
    private int progress = 0;
    private int stage = 0;
    private int score = 0;
    private int musicOn = 1;
    private int soundOn = 1;
    private int difficulty = 5;
    private int speed = 3;

    private GameConfig() {
        String s = "";
        try {
            if (recordStore == null) {
                recordStore = RecordStore.openRecordStore(storeName, true);
            }
            // A non-empty store is assumed to hold the settings at record ID 1.
            if (recordStore.getNumRecords() > 0) {
                try {
                    // If the record is shorter than 28 bytes, readInt hits end of data and throws
                    // an IOException, which is caught. Fields already read keep their stored
                    // values, and the rest keep their defaults.
                    ByteArrayInputStream byteInputStream = new ByteArrayInputStream(recordStore.getRecord(1));
                    DataInputStream dataInputStream = new DataInputStream(byteInputStream);
                    progress = dataInputStream.readInt();
                    stage = dataInputStream.readInt();
                    score = dataInputStream.readInt();
                    musicOn = dataInputStream.readInt();
                    soundOn = dataInputStream.readInt();
                    difficulty = dataInputStream.readInt();
                    speed = dataInputStream.readInt();
                    dataInputStream.close();
                    byteInputStream.close();
                } catch (RecordStoreNotOpenException e) {
                    s += e.getMessage() + "\n";
                } catch (InvalidRecordIDException e) {
                    s += e.getMessage() + "\n";
                } catch (RecordStoreException e) {
                    s += e.getMessage() + "\n";
                } catch (IOException e) {
                    s += e.getMessage() + "\n";
                }
            } else {
                // On a fresh store, the first added record receives ID 1. Later save(false) calls
                // overwrite that same ID.
                save(true);
            }
        }
        catch (RecordStoreFullException e) {
            s += e.getMessage() + "\n";
        } catch (RecordStoreNotFoundException e) {
            s += e.getMessage() + "\n";
        } catch (RecordStoreException e) {
            s += e.getMessage()+"\n";
        } finally {
            // Logs only when at least one exception message was gathered.
            if(!s.trim().equals("")){
                Globals.log("GAMECONFIG.java RMS : " +s);
            }
        }
    }

    /**
     * Not synchronized; concurrent first calls could each construct an instance.
     */
    public static GameConfig getInstance() {
        if (instance == null) {
            instance = new GameConfig();
        }
        return instance;
    }

    private void save(boolean newSlot) {
        String s = "";
        try {
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteOutputStream);
            // The write order must mirror the read order in the constructor.
            dataOutputStream.writeInt(progress);
            dataOutputStream.writeInt(stage);
            dataOutputStream.writeInt(score);
            dataOutputStream.writeInt(musicOn);
            dataOutputStream.writeInt(soundOn);
            dataOutputStream.writeInt(difficulty);
            dataOutputStream.writeInt(speed);
            byte[] data = byteOutputStream.toByteArray();
            // true appends a new record and is used only for the first write; false overwrites
            // record 1 in place.
            if (newSlot) {
                recordStore.addRecord(data, 0, data.length);
            } else {
                recordStore.setRecord(1, data, 0, data.length);
            }
            dataOutputStream.close();
            byteOutputStream.close();
        } catch (IOException ex) {
            s += ex.getMessage() + "\n";
        } catch (RecordStoreNotOpenException e) {
            s += e.getMessage() + "\n";
        } catch (RecordStoreFullException e) {
            s += e.getMessage() + "\n";
        } catch (RecordStoreException e) {
            s += e.getMessage() + "\n";
        } finally {
        	// progress and stage are logged on every save, whether or not it succeeded.
        	Globals.log(progress+"");
        	Globals.log(stage+"");
            if(!s.trim().equals("")){
                Globals.log("GAMECONFIG.java save : " +s);
            }
        }
    }

    /**
     * Restores the same values as the field initialisers and overwrites record 1 immediately.
     */
    public final void resetDefaults() {
        try {
            progress = 0;
            stage = 0;
            score = 0;
            musicOn = 1;
            soundOn = 1;
            difficulty = 5;
            speed = 3;
            save(false);
        } catch (Exception ex) {
            Globals.log(ex.getMessage());
        }
    }

    /**
     * Only a positive value counts; a progress of 0 or less returns false.
     */
    public final boolean hasProgress() {
        if (progress > 0) {
            return true;
        }
        return false;
    }

    public final int getProgress() {
        return progress;
    }

    /**
     * Each call rewrites the whole 28-byte record, not just this field.
     */
    public final void setProgress(int num) {
        progress = num;
        save(false);
    }
}
