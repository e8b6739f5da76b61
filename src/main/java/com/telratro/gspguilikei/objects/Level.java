package com.telratro.gspguilikei.objects;

/** Lesson model type named by persistence.Dao. */
public class Level {
}
