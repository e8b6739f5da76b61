/*
 * Holds the constants the rest of the app builds requests and tables from: page addresses on one
 * root, the school id lists, and an ordered column array for each table, some with matching type
 * and hint arrays. Code reaches a column by its index, as EVALUATION_TABLE_ROW[6] for the rank or
 * ETUDIANT_TABLE_ROW_2[32] for the contact email, so the order of every array is part of its
 * contract. A *_TYPE or *_HINT entry describes the column at the same index, so such an array must
 * keep its column array's length and order.
 */
package com.telratro.gspguilikei.auther;

/**
 * Server addresses and the column names of every table. Index 0 of a column array is the local
 * autoincrement id and index 1 the server id; the last two are the operator and the save date.
 * The same names are the local SQLite columns, the server's columns and the JSON keys of its
 * answers. A *_TYPE array gives each column's type (Constantes.LIST_INPUT_TYPE maps it to an
 * input), a *_HINT array the hint of its input in the add/edit forms.
 */
public class AppConfig {

    /** The school web server; the setting gsp.root_link points it elsewhere (no trailing slash). */
    public static final String ROOT_LINK = System.getProperty("gsp.root_link", "http://127.0.0.1:8086");
    /**
     * Fixed when the class loads: ROOT_LINK reads gsp.root_link once, so changing the property
     * later leaves this and every address below as it was.
     */
    public static final String ROOT_LINK_WWW = ROOT_LINK + "/www";

    public static final String URL_LOGIN = ROOT_LINK + "/login.php";
    public static final String URL_ADD_DATA = ROOT_LINK + "/add_data.php";
    public static final String URL_ADD_DATA_2 = ROOT_LINK + "/add_data_2.php";
    public static final String URL_ADD_DATA_WITH_REQ_STR = ROOT_LINK + "/add_data_req_str.php";
    public static final String URL_ADD_MATIERE_ = ROOT_LINK + "/add_matiere.php";
    public static final String URL_ADD_EXOS_REPONSE = ROOT_LINK + "/add_exos_reponse.php";
    public static final String URL_ADD_CONTROL_PROF = ROOT_LINK + "/add_control_prof.php";
    public static final String URL_ADD_PROF_LISTE = ROOT_LINK + "/add_prof_liste.php";

    // Report cards: X is the sheet's download link, X_HTML the page that answers its HTML.
    public static final String URL_GET_NOTE_INDIVIDUELLE = ROOT_LINK + "/releve/individuelle.php";
    public static final String URL_GET_NOTE_INDIVIDUELLE_HTML = ROOT_LINK + "/releve/individuelle_html.php";
    public static final String URL_GET_NOTE_INDIVIDUELLE_ANNUELLE = ROOT_LINK + "/releve/annuelle.php";
    public static final String URL_GET_NOTE_INDIVIDUELLE_ANNUELLE_HTML = ROOT_LINK + "/releve/annuelle_html.php";
    public static final String URL_GET_NOTE_INDIVIDUELLE_ANNUELLE_CRA = ROOT_LINK + "/releve/annuelle_cra.php";
    public static final String URL_GET_NOTE_INDIVIDUELLE_ANNUELLE_CRA_HTML = ROOT_LINK + "/releve/annuelle_cra_html.php";
    public static final String URL_GET_NOTE_INDIVIDUELLE_TRIMESTRE = ROOT_LINK + "/releve/trimestre.php";
    public static final String URL_GET_NOTE_INDIVIDUELLE_TRIMESTRE_HTML = ROOT_LINK + "/releve/trimestre_html.php";
    public static final String URL_GET_NOTE_INDIVIDUELLE_MOYENNE = ROOT_LINK + "/releve/moyenne.php";
    public static final String URL_GET_NOTE_INDIVIDUELLE_MOYENNE_HTML = ROOT_LINK + "/releve/moyenne_html.php";
    /**
     * These class-wide pages end in "?", so a caller appends its query text directly; the
     * per-student pages above carry no "?".
     */
    public static final String URL_GET_NOTE_ANNUELLE = ROOT_LINK + "/releve/classe_annuelle.php?";
    public static final String URL_GET_NOTE_ANNUELLE_HTML = ROOT_LINK + "/releve/classe_annuelle_html.php?";
    public static final String URL_GET_NOTE_MODULE_PDF = ROOT_LINK + "/releve/classe_module.php?";
    public static final String URL_GET_NOTE_MODULE_PDF_HTML = ROOT_LINK + "/releve/classe_module_html.php?";
    public static final String URL_GET_NOTE_MOYENNE = ROOT_LINK + "/releve/classe_moyenne.php?";
    public static final String URL_GET_NOTE_MOYENNE_HTML = ROOT_LINK + "/releve/classe_moyenne_html.php?";

    /** The school this app serves. */
    public static final String[] arrayIdEcole = {"1"};
    /** Schools whose screens are in English. */
    public static final String[] arrayEnglishEcoleId = {};

    /**
     * Twenty-eight columns with no type or hint array; latitude, longitude and rayon sit at
     * indices 22 to 24.
     */
    public static final String[] ECOLE_TABLE_ROW = {"idEcoleLocal", "idEcole", "nomEcole", "idQuartier",
            "structure", "typeEnseignement", "ficheRenseignement", "presentation", "mission", "competence",
            "admission", "telephone1", "telephone2", "telephone3", "gmail", "yahoo", "telratro", "facebook",
            "twiter", "istagramme", "abreviation", "slogan", "latitude", "longitude", "rayon", "linkVideo",
            "emailOperateur", "dateEnrEcol"};

    /**
     * Eleven columns; ParentListeActivity joins on index 1 (idProfilUniv) and filters on index 3
     * (idEcoleMere), so those two positions must not move.
     */
    public static final String[] PROFIL_TABLE_ROW = {"idProfilUnivLocal", "idProfilUniv", "labelProfil", "idEcoleMere",
            "description", "presentation", "mission", "validProfil", "rangProfil", "emailRecteur", "dateProfilUniv"};
    /**
     * Non-empty hints fall on the label, description, presentation, mission and rank columns, at
     * indices 2, 4, 5, 6 and 8.
     */
    public static final String[] PROFIL_TABLE_ROW_HINT = {"", "", "Intitulé du programme", "", "Description",
            "Présentation", "Mission", "", "Rang d'affichage", "", ""};
    /**
     * Index by index with PROFIL_TABLE_ROW: rangProfil at 8 is INT and dateProfilUniv at 10 is
     * DATETIME; all three arrays have 11 entries.
     */
    public static final String[] PROFIL_TABLE_ROW_TYPE = {"INT", "INT", "VARCHAR", "INT", "TEXT", "TEXT", "TEXT",
            "VARCHAR", "INT", "VARCHAR", "DATETIME"};

    /**
     * Ten columns. ParentListeActivity matches a student's idNiveau against index 1 (idLibelle)
     * and joins index 3 (idProfil) to PROFIL_TABLE_ROW's idProfilUniv.
     */
    public static final String[] NIVEAU_TABLE_ROW_2 = {"idNiveauLocal", "idLibelle", "libelle", "idProfil",
            "descriptionNiveau", "valideNiveau", "rangNiveau", "presentationNiveau", "emailOperateurNiveau", "dateSavNiveau"};
    public static final String[] NIVEAU_TABLE_ROW_HINT = {"", "", "Intitulé du niveau", "", "Description", "",
            "Rang d'affichage", "Présentation", "", ""};
    /**
     * Ten types, one for each column of NIVEAU_TABLE_ROW_2 and each of its hints; rangNiveau at 6
     * is INT.
     */
    public static final String[] NIVEAU_TABLE_ROW_TYPE = {"INT", "INT", "VARCHAR", "INT", "TEXT", "VARCHAR", "INT",
            "TEXT", "VARCHAR", "DATETIME"};

    /**
     * Thirty-five columns, indices 0 to 34. Other code reaches them by number: 1 idEtudiant, 2
     * matricule, 3 idNiveau, 4 prenom, 5 nom, and 32 personneContact, the email
     * ParentListeActivity compares a member's with. Inserting a column before 32 would shift all
     * of these.
     */
    public static final String[] ETUDIANT_TABLE_ROW_2 = {"idEtudiantLocal", "idEtudiant", "matricule", "idNiveau",
            "prenom", "nom", "nationalite", "prenomPere", "prenomMere", "nomMere", "anneeUniv", "groupePedag",
            "telephone", "idQuartierEtudiant", "emailEtudiant", "typeInscription", "civilite", "sexe", "telephonePere",
            "telephoneMere", "profession", "religion", "modeFormation", "ecoleOrigine", "diplome", "dateNaissance",
            "lieuNaissance", "labelQuartier", "adresse", "observation", "statut", "bourse", "personneContact",
            "emailOperateurEtudiant", "dateSavEtudiant"};
    /**
     * Also 35 entries; the hint at index 32, "Personne à contacter", lines up with
     * personneContact.
     */
    public static final String[] ETUDIANT_TABLE_ROW_HINT = {"", "", "Matricule", "", "Prénom", "Nom", "Nationalité",
            "Prénom du père", "Prénom de la mère", "Nom de la mère", "", "Groupe pédagogique", "Téléphone", "",
            "E-mail", "", "", "Sexe", "", "", "", "", "", "", "", "Date de naissance", "Lieu de naissance",
            "Quartier", "", "", "", "", "Personne à contacter", "", ""};
    /**
     * Thirty-five types, mostly VARCHAR. The exceptions are INT for the two ids and for idNiveau,
     * anneeUniv and idQuartierEtudiant (3, 10, 13), DATE for dateNaissance at 25, TEXT for
     * observation at 29 and DATETIME at the end.
     */
    public static final String[] ETUDIANT_TABLE_ROW_TYPE = {"INT", "INT", "VARCHAR", "INT", "VARCHAR", "VARCHAR",
            "VARCHAR", "VARCHAR", "VARCHAR", "VARCHAR", "INT", "VARCHAR", "VARCHAR", "INT", "VARCHAR", "VARCHAR",
            "VARCHAR", "VARCHAR", "VARCHAR", "VARCHAR", "VARCHAR", "VARCHAR", "VARCHAR", "VARCHAR", "VARCHAR", "DATE",
            "VARCHAR", "VARCHAR", "VARCHAR", "TEXT", "VARCHAR", "VARCHAR", "VARCHAR", "VARCHAR", "DATETIME"};

    /**
     * Thirteen columns; the server id at index 1 is named just "id", and nbrNote at 7 follows the
     * coefficient, volume and credit columns at 4 to 6.
     */
    public static final String[] MATIERE_TABLE_ROW_2 = {"idMatiereLocal", "id", "labelMatiere", "idNiveau",
            "coefficient", "volumeHoraire", "credit", "nbrNote", "module", "valideMatiere", "codeMatiere",
            "emailOperateurMatiere", "dateSavMatiere"};
    public static final String[] MATIERE_TABLE_ROW_HINT = {"", "", "Intitulé de la matière", "", "Coefficient",
            "Volume horaire", "Crédit", "Nombre de notes", "Module", "", "Code", "", ""};
    /**
     * Thirteen types, one for each column and each hint of the subject arrays; the four numeric
     * columns 4 to 7 are INT.
     */
    public static final String[] MATIERE_TABLE_ROW_TYPE = {"INT", "INT", "VARCHAR", "INT", "INT", "INT", "INT", "INT",
            "VARCHAR", "VARCHAR", "VARCHAR", "VARCHAR", "DATETIME"};

    /**
     * Sixteen columns tying an email (2) to idMatiere (3) and to idProfListe (4), the name
     * TBL_ROW_LABEL_PROF_LISTE uses at its index 1, for a year (5) and a group (6).
     */
    public static final String[] ENSEIGNANT_TABLE_ROW = {"idProfLocal", "idProf", "emailProf", "idMatiere",
            "idProfListe", "anneeUniv", "groupePedag", "idQuartier", "cout", "autoriser", "prenom", "nom",
            "telephone", "sexe", "emailOperateur", "dateSavProf"};
    public static final String[] ENSEIGNANT_TABLE_ROW_HINT = {"", "", "E-mail de l'enseignant", "", "", "", "", "",
            "", "", "Prénom", "Nom", "Téléphone", "Sexe", "", ""};
    /**
     * Sixteen types; anneeUniv at 5 is INT and groupePedag at 6 is VARCHAR, as in
     * ETUDIANT_TABLE_ROW_TYPE.
     */
    public static final String[] ENSEIGNANT_TABLE_ROW_TYPE = {"INT", "INT", "VARCHAR", "INT", "INT", "INT", "VARCHAR",
            "INT", "INT", "VARCHAR", "VARCHAR", "VARCHAR", "VARCHAR", "VARCHAR", "VARCHAR", "DATETIME"};

    /**
     * Twelve columns with no type array; the operator column is named idOperateur, and id,
     * idMatiere, nbrNote and anneeUniv also name columns of other arrays here.
     */
    public static final String[] TABLE_ROW_MATIERE_DATA = {"idMatiereDataLocal", "id", "niveau", "idMatiere",
            "typeMatiere", "nbrSeance", "coefficient1", "nbrNote", "coefficient2", "anneeUniv", "idOperateur", "dateSav"};

    /**
     * Twelve columns for a member; emailMembre at 2 and emailSecour at 7 are separate address
     * columns.
     */
    public static final String[] TELRATRO_MEMBER_TABLE_ROW = {"idMembreLocal", "idMembre", "emailMembre",
            "telephoneMembre", "prenomMembre", "nomMembre", "sexeMembre", "emailSecour", "titreMembre",
            "statutMembre", "emailOperateurMembre", "dateSavMembre"};

    /**
     * Nineteen columns with no type array; nomDirecteur comes before prenomDirecteur (6, 7), the
     * reverse of ETUDIANT_TABLE_ROW_2.
     */
    public static final String[] ADMINISTRATION_TABLE_ROW = {"idDirecteurLocal", "idDirecteur", "emailDirecteur",
            "idEcoleDirecteur", "fonction", "rangDirecteur", "nomDirecteur", "prenomDirecteur", "sexeDirecteur",
            "telephoneDirecteur", "missionDirecteur", "attributions", "competences", "observationDirecteur",
            "dateDebutDirecteur", "dateFinDirecteur", "abreviationDirecteur", "emailOperateurDirecteur", "dateSavDirecteur"};

    /**
     * Eleven columns; idMembrePersonnel (2) and idEcolePersonnel (3) are the two id columns after
     * the server id.
     */
    public static final String[] TABLE_ROW_UNIV_PERSONNEL = {"idPersonnelLocal", "idPersonnel", "idMembrePersonnel",
            "idEcolePersonnel", "nomPersonnel", "prenomPersonnel", "fonctionPersonnel", "telephonePersonnel",
            "statutPersonnel", "emailOperateurPersonnel", "dateSavPersonnel"};

    /**
     * Fourteen columns; idPersonnelCalender and idEcoleCalender (3, 8) are each followed by a
     * VARCHAR column, per TABLE_ROW_TYPE_CALENDER.
     */
    public static final String[] TABLE_ROW_CALENDER = {"idCalenderLocal", "idCalender", "activite", "idPersonnelCalender",
            "tParentPersonnel", "dateDebut", "dateFin", "descriptionCalender", "idEcoleCalender", "tParentEcole",
            "lieuCalender", "observationCalender", "emailOperateurCalender", "dateSavCalender"};
    public static final String[] TABLE_ROW_HINT_CALENDER = {"", "", "Activité", "Personnel", "", "Début",
            "Fin", "Description", "", "", "Lieu", "Observation", "", ""};
    /**
     * dateDebut and dateFin (5, 6) are DATETIME, as is dateSavCalender at the end; 14 types for 14
     * columns.
     */
    public static final String[] TABLE_ROW_TYPE_CALENDER = {"INT", "INT", "VARCHAR", "INT", "VARCHAR", "DATETIME",
            "DATETIME", "TEXT", "INT", "VARCHAR", "VARCHAR", "TEXT", "VARCHAR", "DATETIME"};

    /**
     * Follows TABLE_ROW_CALENDER column for column, 14 in all, except that index 7 is
     * idCalenderExecute, an INT whose hint reads "Activité planifiée", where the calendar has its
     * TEXT description.
     */
    public static final String[] TABLE_ROW_CALENDER_EXECUTE = {"idExecuteLocal", "idExecute", "activiteExecute",
            "idPersonnelExecute", "tParentPersonnelExecute", "dateDebutExecute", "dateFinExecute", "idCalenderExecute",
            "idEcoleExecute", "tParentEcoleExecute", "lieuExecute", "observationExecute", "emailOperateurExecute",
            "dateSavExecute"};
    public static final String[] TABLE_ROW_HINT_CALENDER_EXECUTE = {"", "", "Activité réalisée", "Personnel", "",
            "Début", "Fin", "Activité planifiée", "", "", "Lieu", "Observation", "", ""};
    public static final String[] TABLE_ROW_TYPE_CALENDER_EXECUTE = {"INT", "INT", "VARCHAR", "INT", "VARCHAR",
            "DATETIME", "DATETIME", "INT", "INT", "VARCHAR", "VARCHAR", "TEXT", "VARCHAR", "DATETIME"};

    /**
     * Ten columns with generic names (label, idParent, t_parent, item_2, item_3); the hint at
     * index 2 is the subject title "Intitulé de la matière".
     */
    public static final String[] TABLE_ROW_MISE_NIVEAU = {"idLocal", "id", "label", "idParent", "t_parent",
            "description", "item_2", "item_3", "idOperateur", "dateSav"};
    public static final String[] TABLE_ROW_HINT_MISE_NIVEAU = {"", "", "Intitulé de la matière", "", "",
            "Description", "", "", "", ""};
    public static final String[] TABLE_ROW_TYPE_MISE_NIVEAU = {"INT", "INT", "VARCHAR", "INT", "VARCHAR", "TEXT",
            "VARCHAR", "VARCHAR", "INT", "DATETIME"};

    /**
     * Ten columns and ten types; idParentAction (3) is INT and tParentAction (4) is VARCHAR.
     */
    public static final String[] TABLE_ROW_ECOLE_ACTION = {"idActionLocal", "idAction", "labelAction", "idParentAction",
            "tParentAction", "descriptionAction", "typeAction", "rangAction", "emailOperateurAction", "dateSavAction"};
    public static final String[] TABLE_ROW_TYPE_ECOLE_ACTION = {"INT", "INT", "VARCHAR", "INT", "VARCHAR", "TEXT",
            "VARCHAR", "INT", "VARCHAR", "DATETIME"};

    /**
     * Nine columns and nine types; besides the two ids, the only INT columns are idActionAutorise
     * (3) and idEcoleAutorisation (5).
     */
    public static final String[] TABLE_ROW_ECOLE_AUTORISATION = {"idAutorisationLocal", "idAutorisation",
            "emailAutorise", "idActionAutorise", "tParentAutorisation", "idEcoleAutorisation", "valeurAutorisation",
            "emailOperateurAutorisation", "dateSavAutorisation"};
    public static final String[] TABLE_ROW_TYPE_ECOLE_AUTORISATION = {"INT", "INT", "VARCHAR", "INT", "VARCHAR", "INT",
            "VARCHAR", "VARCHAR", "DATETIME"};

    /**
     * Eight columns; nbrSalle at 3 is INT, and idEcoleTypeSalle sits at 5.
     */
    public static final String[] TABLE_ROW_LABEL_SALLE_TYPE = {"idTypeSalleLocal", "idTypeSalle", "labelTypeSalle",
            "nbrSalle", "descriptionTypeSalle", "idEcoleTypeSalle", "emailOperateurTypeSalle", "dateSavTypeSalle"};
    public static final String[] TABLE_ROW_TYPE_SALLE_TYPE = {"INT", "INT", "VARCHAR", "INT", "TEXT", "INT",
            "VARCHAR", "DATETIME"};

    /**
     * Eleven columns, with heureDebut (2) and heureFin (4) as TIME and idProfilTranche between
     * them at 3.
     */
    public static final String[] TABLE_ROW_TRANCHE_HEURE = {"idTrancheLocal", "idTrancheHoraire", "heureDebut",
            "idProfilTranche", "heureFin", "labelTranche", "typeTranche", "rangTranche", "anneeUnivTranche",
            "emailOperateurTranche", "dateSavTranche"};
    public static final String[] TABLE_ROW_TYPE_TRANCHE_HEURE = {"INT", "INT", "TIME", "INT", "TIME", "VARCHAR",
            "VARCHAR", "INT", "INT", "VARCHAR", "DATETIME"};

    /**
     * Thirteen columns. Arrival and departure each split into a DATETIME date and a TIME hour (4
     * to 7), dateControle at 10 is DATE, and the operator column at 11 is INT.
     */
    public static final String[] CONTROLE_PRESENCE_TABLE_ROW = {"idControleLocal", "idControle", "idPersonne",
            "tParentPersonne", "dateArrivee", "heureArrivee", "dateDepart", "heureDepart", "idTrancheHoraireControle",
            "indexTypeControle", "dateControle", "idOperateurControle", "dateSavControle"};
    public static final String[] CONTROLE_PRESENCE_TABLE_ROW_TYPE = {"INT", "INT", "INT", "VARCHAR", "DATETIME", "TIME",
            "DATETIME", "TIME", "INT", "INT", "DATE", "INT", "DATETIME"};

    /** The teachers of a school for a year. */
    public static final String[] TBL_ROW_LABEL_PROF_LISTE = {"idProfListeLocal", "idProfListe", "emailProf",
            "nomProf", "prenomProf", "telephoneProf", "sexeProf", "anneeUnivProfListe", "idEcole", "emailOperateurProfListe",
            "dateSavProfListe"};
    /**
     * Eleven types; anneeUnivProfListe (7) and idEcole (8) are INT.
     */
    public static final String[] TBL_ROW_TYPE_PROF_LISTE = {"INT", "INT", "VARCHAR", "VARCHAR", "VARCHAR", "VARCHAR",
            "VARCHAR", "INT", "INT", "VARCHAR", "DATETIME"};

    /**
     * Twelve columns; index 1 is statutPresenceEval, a VARCHAR, and the marks note1 and note2 (4,
     * 5) are FLOAT.
     */
    public static final String[] PRESENCE_EVALUATION_TABLE_ROW = {"idPresenceEvalLocal", "statutPresenceEval",
            "idEtudiantEval", "idEnonceEval", "note1", "note2", "dateDebutEval", "emailEtudiantEval", "matriculeEval",
            "idEvaluationEval", "idOperateurEval", "dateSavEval"};
    public static final String[] PRESENCE_EVALUATION_TABLE_ROW_TYPE = {"INT", "VARCHAR", "INT", "INT", "FLOAT", "FLOAT",
            "DATETIME", "VARCHAR", "VARCHAR", "INT", "INT", "DATETIME"};

    /**
     * Seven columns and seven types; contenuEnonce at 4 is TEXT.
     */
    public static final String[] ENONCEE_EVALUATION_TABLE_ROW = {"idEnonceLocal", "idEnonce", "labelEnonce",
            "idEvaluationEnonce", "contenuEnonce", "idOperateurEnonce", "dateSavEnonce"};
    public static final String[] TABLE_ROW_TYPE_ENONCEE_EVALUATION = {"INT", "INT", "VARCHAR", "INT", "TEXT", "INT",
            "DATETIME"};

    /**
     * Fourteen columns with no type array. MatiereActivity reads 1 idEvaluation, 2
     * labelEvaluation, 3 idMatiereEvaluation, 4 anneeUnivEvaluation and 6 rangEvaluation, and
     * orders the list by rangEvaluation.
     */
    public static final String[] EVALUATION_TABLE_ROW = {"idEvaluationLocal", "idEvaluation", "labelEvaluation",
            "idMatiereEvaluation", "anneeUnivEvaluation", "groupePedagEvaluation", "rangEvaluation", "dateEvaluation",
            "dateDebutEvaluation", "dateFinEvaluation", "noteMax", "observationEvaluation", "idOperateurEvaluation",
            "dateSavEvaluation"};

    /**
     * Seven columns; score at 2 is FLOAT.
     */
    public static final String[] EXOS_PLAY_TABLE_ROW = {"idExosPlayLocal", "idExosPlay", "score", "idEnonceePlay",
            "idQuestionPlay", "idOperateur", "dateSav"};
    public static final String[] EXOS_PLAY_TABLE_ROW_TYPE = {"INT", "INT", "FLOAT", "INT", "INT", "INT", "DATETIME"};

    /**
     * The reply, question and exercise tables below have no type arrays; idQuestionReponse sits at
     * 3 and idEnonceeQuestion at 5.
     */
    public static final String[] EXOS_REPONSE_TABLE_ROW = {"idReponseLocal", "idReponse", "labelReponse",
            "idQuestionReponse", "descriptionReponse", "typeReponse", "idOperateurReponse", "dateSavReponse"};
    public static final String[] EXOS_QUESTION_TABLE_ROW = {"idQuestionLocal", "idQuestion", "labelQuestion",
            "descriptionQuestion", "consigneQuestion", "idEnonceeQuestion", "idOperateurQuestion", "dateSavQuestion"};
    public static final String[] EXOS_ENONCEE_TABLE_ROW = {"idEnonceeLocal", "idEnoncee", "labelEnoncee",
            "descriptionEnoncee", "typeExos", "sourceExos", "idNiveauEnoncee", "anneeUnivEnoncee", "idOperateurEnoncee",
            "dateSavEnoncee"};

    /**
     * Eight columns; rangNote at 4 sits beside coefficientNote at 2 and idMatiereCoefficient at 3.
     */
    public static final String[] COEFFICIENT_NOTE_TABLE_ROW = {"idCoefficientLocal", "idCoefficient", "coefficientNote",
            "idMatiereCoefficient", "rangNote", "anneeUnivCoefficient", "idOperateurCoefficient", "dateSavCoefficient"};
    public static final String[] NOTE_COURS_TABLE_ROW = {"idNoteCoursLocal", "idNoteCours", "idCours",
            "idEnseignantNote", "noteCours", "observationNoteCours", "idOperateurNoteCours", "dateSavNoteCours"};
    public static final String[] TABLE_ROW_OBSERV_PAYE_SCOLARITE = {"idObservLocal", "idObserv", "idEtudiantObserv",
            "labelObserv", "valeurObserv", "montantObserv", "moisObserv", "trancheObserv", "descriptionObserv",
            "statutObserv", "anneeUnivObserv", "idOperateurObserv", "dateSavObserv"};
    /**
     * Ten columns; dateDebutAbonnement and dateFinAbonnement sit at 6 and 7.
     */
    public static final String[] ABONNEMENT_TABLE_ROW = {"idAbonnementLocal", "idAbonnement", "idMembreAbonne",
            "cleAbonnement", "typeAbonnement", "montantAbonnement", "dateDebutAbonnement", "dateFinAbonnement",
            "idOperateurAbonnement", "dateSavAbonnement"};

    /**
     * Eleven columns; typeReleveNotePublication at 5 is VARCHAR and datePublication at 8 is
     * DATETIME.
     */
    public static final String[] TABLE_ROW_LABEL_PUBLICATION_RESULTAT = {"idPublicationLocal", "idPublication",
            "labelPublication", "idNiveauPublication", "tParentPublication", "typeReleveNotePublication",
            "anneeUnivPublication", "groupePedagPublication", "datePublication", "idOperateurPublication",
            "dateSavPublication"};
    public static final String[] TABLE_ROW_TYPE_PUBLICATION_RESULTAT = {"INT", "INT", "VARCHAR", "INT", "VARCHAR",
            "VARCHAR", "INT", "VARCHAR", "DATETIME", "INT", "DATETIME"};
    /**
     * Thirteen columns with no type array; it ends with dateImportResultat and holds both
     * typeReleveNote2 (5) and typeReleveNoteResultat (6).
     */
    public static final String[] TABLE_ROW_RESULTA_EVALUATION = {"idResultatLocal", "idResultat", "contenuResultat",
            "idEtudiantResultat", "sourceResultat", "typeReleveNote2", "typeReleveNoteResultat", "anneeUnivResultat",
            "groupePedagResultat", "urlResultat", "statutResultat", "idOperateurResultat", "dateImportResultat"};

    // Catalogues of the server (t_profil, t_niveau, matiereTable), copied locally.
    public static final String[] TABLE_ROW_LABEL_PROFIL = {"idProfilCatLocal", "idProfil", "libelle", "descriptionCat",
            "typeCat", "presentationCat", "rangCat", "missionCat", "emailOperateurCat", "dateSavCat"};
    public static final String[] TABLE_ROW_TYPE_PROFIL = {"INT", "INT", "VARCHAR", "TEXT", "VARCHAR", "TEXT", "INT",
            "TEXT", "VARCHAR", "DATETIME"};
    /**
     * Indices 1 to 3 (idLibelle, libelle, idProfil) repeat NIVEAU_TABLE_ROW_2's names at the same
     * places; the later columns share the catalogue names of TABLE_ROW_LABEL_PROFIL.
     */
    public static final String[] TABLE_ROW_LABEL_NIVEAU = {"idNiveauCatLocal", "idLibelle", "libelle", "idProfil",
            "descriptionCat", "presentationCat", "rangCat", "missionCat", "emailOperateurCat", "dateSavCat"};
    public static final String[] TABLE_ROW_TYPE_NIVEAU = {"INT", "INT", "VARCHAR", "INT", "TEXT", "TEXT", "INT", "TEXT",
            "VARCHAR", "DATETIME"};
    /**
     * Thirteen columns and thirteen types; nbrNoteCat at 8 is INT like MATIERE_TABLE_ROW_2's
     * nbrNote, which sits at 7 there.
     */
    public static final String[] TABLE_ROW_LABEL_MATIERE = {"idMatiereCatLocal", "idMatiereCat", "libelleMatiere",
            "idNiveauCat", "typeMatiereCat", "descriptionCat", "coefficientCat", "observationCat", "nbrNoteCat",
            "moduleCat", "valideCat", "emailOperateurCat", "dateSavCat"};
    public static final String[] TABLE_ROW_TYPE_MATIERE = {"INT", "INT", "VARCHAR", "INT", "VARCHAR", "TEXT", "INT",
            "TEXT", "INT", "VARCHAR", "VARCHAR", "VARCHAR", "DATETIME"};
}
