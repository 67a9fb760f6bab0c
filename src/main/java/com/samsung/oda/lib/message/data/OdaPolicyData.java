/*
 * Read-only pair of a name and a boolean; with no setters, a new instance reports null and false.
 */
package com.samsung.oda.lib.message.data;

public class OdaPolicyData {

    private String name = null;
    private boolean value = false;

    public String getName(){
        return this.name;
    }

    public boolean getValue() {return this.value;}
}
