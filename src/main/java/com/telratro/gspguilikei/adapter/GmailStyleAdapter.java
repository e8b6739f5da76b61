package com.telratro.gspguilikei.adapter;

/** Adapter type named by AdministrationActivity's field; nothing builds one. */
public class GmailStyleAdapter {
}
