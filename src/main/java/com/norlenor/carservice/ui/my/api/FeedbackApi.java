/*
 * Builds a request to "feedback/insert" from five strings and a list of files. Each setter stores
 * its argument and returns this, so a caller can chain them before giving the object to the
 * EasyHttp client, which takes the path from getApi. The fields hold the feedback's content, type,
 * car plate, parking name and parking id.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;
import java.util.ArrayList;

public final class FeedbackApi implements IRequestApi {

    private String content;
    private String type;
    private String carPlate;
    private String parkingName;
    private String parkingId;
    /**
     * The list reference is stored as passed, so later changes the caller makes to that same list
     * are seen here. It stays null when setFiles is never called.
     */
    private ArrayList<File> files;


    public String getContent() {
        return content;
    }

    public FeedbackApi setContent(String content) {
        this.content = content;
        return this;
    }

    public String getType() {
        return type;
    }

    public FeedbackApi setType(String type) {
        this.type = type;
        return this;
    }

    public String getCarPlate() {
        return carPlate;
    }

    public FeedbackApi setCarPlate(String carPlate) {
        this.carPlate = carPlate;
        return this;
    }

    public String getParkingName() {
        return parkingName;
    }

    public FeedbackApi setParkingName(String parkingName) {
        this.parkingName = parkingName;
        return this;
    }

    public String getParkingId() {
        return parkingId;
    }

    public FeedbackApi setParkingId(String parkingId) {
        this.parkingId = parkingId;
        return this;
    }

    public ArrayList<File> getFiles() {
        return files;
    }

    /**
     * A null or empty list is stored as given, with no check.
     */
    public FeedbackApi setFiles(ArrayList<File> files) {
        this.files = files;
        return this;
    }

    @Override
    public String getApi() {
        return "feedback/insert";
    }


}
