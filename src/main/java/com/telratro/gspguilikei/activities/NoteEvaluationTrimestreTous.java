package com.telratro.gspguilikei.activities;

/** A report of a level: its students, each opening the student's result. */
public class NoteEvaluationTrimestreTous extends ReleveNoteActivity {
}
