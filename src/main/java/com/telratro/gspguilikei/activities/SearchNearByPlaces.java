package com.telratro.gspguilikei.activities;

/** Opens with the label it was handed as its title. */
public class SearchNearByPlaces extends LabelActivity {
}
