/*
 * Declares the operations a concrete data store must supply: filling the database from a Context,
 * and reading course names, courses, the level, a section by section and course number, and a
 * lesson's title or questions by lesson id.
 */
package com.telratro.gspguilikei.persistence;

import android.content.Context;

import com.telratro.gspguilikei.objects.Course;
import com.telratro.gspguilikei.objects.Level;
import com.telratro.gspguilikei.objects.Section;

import java.util.List;

public abstract class Dao {
    protected abstract List<String> getCourseNames();

    protected abstract void populateDatabase(Context context);

    protected abstract Level getLevel();

    protected abstract List<Course> getCourses();

    protected abstract Section getSection(int section, int course);

    protected abstract String getLessonTitle(int lessonId);

    /**
     * Returns all of a lesson's questions as a single String rather than a list.
     */
    protected abstract String getQuestions(int lessonId);

    protected abstract int updateResult(int correctAnswers, int questionNumber);
}
