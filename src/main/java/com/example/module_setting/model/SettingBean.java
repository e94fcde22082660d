/*
 * Holds one settings row: an id that the adapter switches on, string and drawable resource ids, a
 * status flag and optional itemName text. Implementing Serializable lets rows be written with Java
 * serialization.
 */
package com.example.module_setting.model;

import java.io.Serializable;

public class SettingBean implements Serializable {

    private int id;
    private int imageResource;
    private int nameResource;
    private boolean status;
    private String itemName;

    /**
     * This constructor leaves itemName null. Rows whose hint shows that text need the other
     * constructor.
     */
    public SettingBean(int id, int nameResource, int imageResource, boolean status) {
        this.id = id;
        this.imageResource = imageResource;
        this.nameResource = nameResource;
        this.status = status;
    }

    /**
     * The parameter order differs from the field order: id, name resource, item name, image
     * resource, then status.
     */
    public SettingBean(int id, int nameResource, String itemName, int imageResource, boolean status) {
        this.id = id;
        this.imageResource = imageResource;
        this.itemName = itemName;
        this.status = status;
        this.nameResource = nameResource;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getId() {
        return id;
    }

    public int getImageResource() {
        return imageResource;
    }

    public int getNameResource() {
        return nameResource;
    }

    public boolean isStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "SettingBean{" +
                "id=" + id +
                ", ImageResource=" + imageResource +
                ", NameResource=" + nameResource +
                ", ItemName='" + itemName + '\'' +
                ", status=" + status +
                '}';
    }
}
