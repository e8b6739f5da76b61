package com.telratro.gspguilikei.activities;

/** A report of a level: its students, each opening the student's result. */
public class EvaluationMatiereActivity_2 extends ReleveNoteActivity {
}
