/*
 * Pairs a group name with its group id, both kept as Strings, behind plain getters and setters.
 */
package com.ss.supersonic.Model;

public class CatGrpTM {


    private String group_name;
    private String groupId;



    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGroup_name() {
        return group_name;
    }







    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }




}
