/*
 * Groups a Firestore handle with a list of Posters; neither field is set here.
 */
package com.brivobex.amidiq2020.model;

import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;

public class FirebaseManager {
    FirebaseFirestore db;
    ArrayList<Posters> posters;
}
