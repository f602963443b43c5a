/*
 * Plain record of five public fields with no behaviour.
 */
package com.jalbeza.tgjhealth.hx.chatuidemo.domain;

public class VideoEntity {
    public String title;
    public int duration;
    public String filePath;
    public int size;
    public int ID;
}
