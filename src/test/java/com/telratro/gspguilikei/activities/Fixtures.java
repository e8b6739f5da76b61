/*
 * Builds a school year on the stub server through the app's add-data endpoint, and opens the level
 * tools screen the way a user reaches it. row turns name/value pairs into the positional arrays
 * push expects, and member adds an account with a hashed password. seedSchoolYear restarts the
 * server before pushing, so it must run before keitaSira and before any test that opens the level.
 * References between rows use the seeded ids; for example, the level names programme "1".
 */
package com.telratro.gspguilikei.activities;

import android.content.Intent;

import com.telratro.gspguilikei.StubServer;
import com.telratro.gspguilikei.auther.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * A school year set up on the server stand-in through the app's own sync: the programme Lycée
 * (1), its level Terminale (1), two students of its Groupe 1 in 2026, a time slot, the subject
 * Mathématiques (1) with its titulaire and coefficients, and member accounts.
 */
final class Fixtures {

    /**
     * The accounts that the seed and the tests sign in with: a student, a teacher, a secretary, a
     * parent and a third student.
     */
    static final String ELEVE = "awa.camara@gsp-guilikei.example", PROF = "sekou.toure@gsp-guilikei.example",
            SECRETAIRE = "secretariat@gsp-guilikei.example", PARENT = "mariam.camara@gsp-guilikei.example",
            SIRA = "sira.keita@gsp-guilikei.example";

    private Fixtures() {
    }

    static String[] row(String[] labels, String... values) {
        // The array covers labels 1 onward, so labels {id, a, b, c} give length 3, and values
        // ("b", "x") give {"0", "x", ""}. A name missing from labels, or labels[0] itself,
        // produces an index below 0 and throws. An odd trailing value is ignored, and naming
        // labels[1] replaces the "0".
        String[] row = new String[labels.length - 1];
        Arrays.fill(row, "");
        row[0] = "0";
        for (int i = 0; i + 1 < values.length; i += 2) {
            row[Arrays.asList(labels).indexOf(values[i]) - 1] = values[i + 1];
        }
        return row;
    }

    static void member(String email, String password, String prenom, String nom) throws Exception {
        StringBuilder hash = new StringBuilder();
        // The password is sent as the lowercase hex of its SHA-256 digest, two characters per
        // byte.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"))) {
            hash.append(String.format("%02x", b));
        }
        // The member columns get one extra label, motDePasse, so the hash is sent along with the
        // account row.
        String[] labels = Arrays.copyOf(AppConfig.TELRATRO_MEMBER_TABLE_ROW, AppConfig.TELRATRO_MEMBER_TABLE_ROW.length + 1);
        labels[labels.length - 1] = "motDePasse";
        StubServer.push("t_membre", labels, row(labels, "emailMembre", email, "prenomMembre", prenom, "nomMembre", nom,
                "statutMembre", "Membre", "motDePasse", hash.toString()));
    }

    static void seedSchoolYear() throws Exception {
        // restart empties the database. The references below, such as idProfil, idNiveau and
        // idMatiere "1", name rows pushed just before them.
        StubServer.restart();
        StubServer.push("t_profil_univ", AppConfig.PROFIL_TABLE_ROW, row(AppConfig.PROFIL_TABLE_ROW,
                "labelProfil", "Lycée", "idEcoleMere", "1", "rangProfil", "1"));
        StubServer.push("t_niveau_univ", AppConfig.NIVEAU_TABLE_ROW_2, row(AppConfig.NIVEAU_TABLE_ROW_2,
                "libelle", "Terminale", "idProfil", "1", "valideNiveau", "oui", "rangNiveau", "1"));
        String[] e = AppConfig.ETUDIANT_TABLE_ROW_2;
        StubServer.push("t_inscrit_etudiant", e,
                row(e, "matricule", "M-001", "idNiveau", "1", "prenom", "Awa", "nom", "Camara", "anneeUniv", "2026",
                        "groupePedag", "Groupe 1", "emailEtudiant", ELEVE, "telephone", "620111111", "statut", "Inscrit",
                        "personneContact", PARENT),
                row(e, "matricule", "M-002", "idNiveau", "1", "prenom", "Ibrahima", "nom", "Diallo", "anneeUniv", "2026",
                        "groupePedag", "Groupe 1", "telephone", "620222222", "statut", "Inscrit"));
        StubServer.push("t_univ_tranche_heure", AppConfig.TABLE_ROW_TRANCHE_HEURE, row(AppConfig.TABLE_ROW_TRANCHE_HEURE,
                "heureDebut", "08:00", "idProfilTranche", "1", "heureFin", "10:00", "labelTranche", "Matin", "rangTranche", "1",
                "anneeUnivTranche", "2026"));
        StubServer.push("t_matiere_univ", AppConfig.MATIERE_TABLE_ROW_2, row(AppConfig.MATIERE_TABLE_ROW_2,
                "labelMatiere", "Mathématiques", "idNiveau", "1", "coefficient", "4", "volumeHoraire", "6", "credit", "0",
                "nbrNote", "2", "module", "1er Module", "valideMatiere", "oui"));
        String[] prof = AppConfig.ENSEIGNANT_TABLE_ROW;
        StubServer.push("t_professeur_univ", prof, row(prof, "emailProf", PROF, "idMatiere", "1", "anneeUniv", "2026",
                "groupePedag", "Groupe 1", "prenom", "Sékou", "nom", "Touré", "sexe", "Masculin"));
        String[] coefficient = AppConfig.COEFFICIENT_NOTE_TABLE_ROW;
        // Two note coefficients for the subject, ranks 1 and 2, matching its nbrNote of "2".
        StubServer.push("t_coefficient_note", coefficient,
                row(coefficient, "coefficientNote", "1", "idMatiereCoefficient", "1", "rangNote", "1", "anneeUnivCoefficient", "2026"),
                row(coefficient, "coefficientNote", "2", "idMatiereCoefficient", "1", "rangNote", "2", "anneeUnivCoefficient", "2026"));
        member(ELEVE, "awa2026", "Awa", "Camara");
        member(PROF, "sekou2026", "Sékou", "Touré");
        member(SECRETAIRE, "secret2026", "Fanta", "Keita");
        member(PARENT, "mariam2026", "Mariam", "Camara");
        String[] action = AppConfig.TABLE_ROW_ECOLE_ACTION, autorisation = AppConfig.TABLE_ROW_ECOLE_AUTORISATION;
        // Each right becomes an action, followed by an authorisation for the secretary that names
        // the action by the id in right[0]. The three actions are pushed in the order 1, 2, 3.
        String[][] rights = {{"1", "Modifier les enseignants"}, {"2", "Ajouter des apprenants"}, {"3", "Voir les apprenants"}};
        for (String[] right : rights) {
            StubServer.push("t_ecole_action", action, row(action, "labelAction", right[1], "idParentAction", "0", "tParentAction", "ecoletable"));
            StubServer.push("t_ecole_autorisation", autorisation, row(autorisation, "emailAutorise", SECRETAIRE,
                    "idActionAutorise", right[0], "tParentAutorisation", "t_ecole_action", "idEcoleAutorisation", "1"));
        }
    }

    /** A third student of the Terminale's Groupe 1, with an account: her row comes after the two others. */
    static void keitaSira() throws Exception {
        String[] e = AppConfig.ETUDIANT_TABLE_ROW_2;
        // Needs seedSchoolYear to have run first, since a later restart would wipe this row.
        StubServer.push("t_inscrit_etudiant", e, row(e, "matricule", "M-003", "idNiveau", "1", "prenom", "Sira", "nom", "Keita",
                "anneeUniv", "2026", "groupePedag", "Groupe 1", "emailEtudiant", SIRA, "statut", "Inscrit"));
        member(SIRA, "sira2026", "Sira", "Keita");
    }

    /** Signs in (when an email is given) and goes through the launch, the programme and the level, as a user does. */
    static NiveauToolsActivity openTerminale(String email, String password) {
        // Goes online first, so that sign-in and the programme load reach the server.
        EcoleTest.setOnline(true);
        if (email != null) {
            StartTest.signIn(email, password);
        }
        // Goes through the programme screen as a user does, waiting for its tabs before moving on.
        ProfilTest.pager(ProfilTest.openLycee());
        StartTest.forgetStarted();
        // The tools screen is built directly with level "1" and the seeded group and year.
        Intent tools = new Intent(RuntimeEnvironment.getApplication(), NiveauToolsActivity.class)
                .putExtra("idNiveau", "1").putExtra("groupePedag", "Groupe 1").putExtra("anneeUniv", "2026");
        return Robolectric.buildActivity(NiveauToolsActivity.class, tools).setup().get();
    }
}
