/*
 * Plain holder for one heaplan row: HealthPlan fills plid, plname and userid from the pid,
 * planname and sonid columns, and the fields are public besides their getters and setters.
 */
package com.jalbeza.tgjhealth.hx.chatuidemo.db;

public class Helathplanbean {

    public Helathplanbean() {
    }

    public String getPlname() {
        return plname;
    }

    public void setPlname(String plname) {
        this.plname = plname;
    }

    public String plname;

    public String getPlid() {
        return plid;
    }

    public void setPlid(String plid) {
        this.plid = plid;
    }

    public String plid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String userid;

}
