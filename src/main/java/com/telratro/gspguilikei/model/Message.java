package com.telratro.gspguilikei.model;

/**
 * One chat message: its text and date, the sender's photo and email, and the email of the user
 * reading it (equal emails mean the user sent it).
 */
public class Message {

    /**
     * Fixed at construction. The reader sent the message when getSenderEmail equals getUserEmail.
     */
    private final String message, dateEdition, srcImgProfilEditeur, senderEmail, userEmail;

    public Message(String message, String dateEdition, String srcImgProfilEditeur, String senderEmail, String userEmail) {
        this.message = message;
        this.dateEdition = dateEdition;
        this.srcImgProfilEditeur = srcImgProfilEditeur;
        this.senderEmail = senderEmail;
        this.userEmail = userEmail;
    }

    public String getMessage() { return message; }

    public String getDateEdition() { return dateEdition; }

    public String getSrcImgProfilEditeur() { return srcImgProfilEditeur; }

    public String getSenderEmail() { return senderEmail; }

    public String getUserEmail() { return userEmail; }
}
