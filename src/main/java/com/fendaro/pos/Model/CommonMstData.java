/*
 * Holds one master record as public fields with a getter and setter for each field except TypeId.
 * Name, Code and Description start as empty strings, and MstId, BranchId and TypeId start at zero.
 */
package com.fendaro.pos.Model;

public class CommonMstData {
    public String Name="";
    public long MstId;
    public String Code="";
    public String Description="";
    public int BranchId,TypeId=0;

    public String getName() {
        return Name;
    }

    public long getMstId() {
        return MstId;
    }

    public String getCode() {
        return Code;
    }

    public String getDescription() {
        return Description;
    }

    public int getBranchId() {
        return BranchId;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setMstId(long mstId) {
        MstId = mstId;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setBranchId(int branchId) {
        BranchId = branchId;
    }


    /**
     * Returns Name, so anything that renders the object as text shows the name; after
     * setName(null) this returns null.
     */
    @Override
    public String toString()
    {
        return getName();
    }

}
