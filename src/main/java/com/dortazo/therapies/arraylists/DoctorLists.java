/*
 * Doctor record holding id, name, city, experience, photo, speciality and location, all as
 * strings.
 */
package com.dortazo.therapies.arraylists;

public class DoctorLists {
    public String doc_id;
    public String doc_name;
    public String doc_city;
    public String doc_experiance;
    public String doc_photo;
    public String doc_speciality;
    public String doc_location;
}
