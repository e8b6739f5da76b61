/*
 * Holds one lesson's data: an item number, a float result, a course id, section names as a list,
 * an array of titles, and a section count. Each constructor fills a different subset of these
 * fields, and the rest keep Java defaults (0 or null). Callers must therefore know which form they
 * received before reading a field.
 */
package com.telratro.gspguilikei.objects;

import java.util.List;

public class Lesson {

    private int numItem, numberOfSections, courseId;
    private float result;
    private List<String> sections;
    private String[] TBL_STRING;

    public Lesson(int numItem, List<String> sections, float result, int courseId){
        this.numItem = numItem;
        this.sections = sections;
        this.result = result;
        this.courseId = courseId;
    }

    /**
     * Only numItem is set here, so sections and titles stay null and result, courseId and
     * numberOfSections stay zero.
     */
    public Lesson(int numItem){
        this.numItem = numItem;
    }

    /**
     * The titles array is stored as given rather than copied, so later changes to it show through
     * getTbl_string.
     */
    public Lesson(String[] titles, int numItem, float result, int numberOfSections){
        this.TBL_STRING = titles;
        this.numItem = numItem;
        this.result = result;
        this.numberOfSections = numberOfSections;
    }

    public int getNumItem() {
        return numItem;
    }

    public void setNumItem(int numItem) {
        this.numItem = numItem;
    }

    public String[] getTbl_string() {
        return TBL_STRING;
    }

    public void setTitle(String[] titles) {
        this.TBL_STRING = titles;
    }

    public List<String> getSections() {
        return sections;
    }

    public void setSections(List<String> sections) {
        this.sections = sections;
    }

    public float getResult() {
        return result;
    }

    /**
     * Takes an int, so fractional results can only be set through the first or third constructor.
     */
    public void setResult(int result) {
        this.result = result;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getNumberOfSections() {
        return numberOfSections;
    }

    public void setNumberOfSections(int numberOfSections) {
        this.numberOfSections = numberOfSections;
    }
}
