package com.jaltevik;

/**
 * Base class for MgzRecord.
 * Holds a player's race record and its related data.
 */
public class MgzRecord {

    /**
     * Plain data holder with no defaults beyond Java's: null strings, zero ints, false flags.
     */
    public String record_key;

    public int    record_level;

    public int    record_time;

    public int    record_payment_type;

    public String purchase_id;

    public int    car_id;

    public String car_name;

    public String race_type;

    public int    hasData;

    public boolean record_new;
}
