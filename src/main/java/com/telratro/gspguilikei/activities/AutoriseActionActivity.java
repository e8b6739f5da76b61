package com.telratro.gspguilikei.activities;

/** Opens with the label it was handed as its title. */
public class AutoriseActionActivity extends LabelActivity {
}
