/*
 * Holds one settings entry: an id, an item number, an image resource value, an optional item name
 * and a boolean status. All fields are set through the two constructors and read through getters.
 * Only the name can change afterwards, through setItemName. Instances can go through Java
 * serialization, and toString prints every field except itemNumber.
 */
package com.example.module_setting.bean;

import java.io.Serializable;

public class SettingBean implements Serializable {
    private int id, ImageResource, itemNumber;
    private String ItemName;
    private boolean status;

    /**
     * 有状态的条目
     */
    public SettingBean(int id, int itemNumber, String ItemName, int ImageResource, boolean status) {
        this.id = id;
        this.ImageResource = ImageResource;
        this.ItemName = ItemName;
        this.status = status;
        this.itemNumber = itemNumber;
    }
    /**
     * Leaves ItemName null, so getItemName returns null and toString prints ItemName='null' until
     * setItemName is called.
     */
    public SettingBean(int id, int itemNumber, int ImageResource, boolean status) {
        this.id = id;
        this.ImageResource = ImageResource;
        this.itemNumber = itemNumber;
        this.status = status;
    }


    public int getId() {
        return id;
    }

    public int getImageResource() {
        return ImageResource;
    }

    public int getItemNumber() {
        return itemNumber;
    }

    public String getItemName() {
        return ItemName;
    }

    public boolean getStatus() {
        return status;
    }
    public void setItemName(String ItemName) {
        this.ItemName = ItemName;
    }

    @Override
    public String toString() {
        // itemNumber is left out, so two beans that differ only in item number print the same
        // text.
        return "SettingBean{" +
                "id=" + id +
                ", ImageResource=" + ImageResource +
                ", ItemName='" + ItemName + '\'' +
                ", status=" + status +
                '}';
    }
}
