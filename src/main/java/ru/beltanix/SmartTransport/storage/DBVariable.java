/*
 * Sugar ORM record for one name/value setting. The empty constructor lets the ORM build the rows
 * it reads, and only the value can change after creation.
 */
package ru.beltanix.SmartTransport.storage;

import com.orm.SugarRecord;

/**
 * One stored setting: a row of the table DB_VARIABLE holding a name and its string value.
 */
public class DBVariable extends SugarRecord {
    private String name;
    private String value;

    public DBVariable() {
    }

    public DBVariable(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
