/*
 * Plain data holder for one chat message, with its author and time.
 */
package com.brivobex.amidiq2020.model;

import java.util.Date;

public class Chat {
    public String id;
    public String contenido;
    public String idUser;
    public String nombreUser;
    public Date fecha;

    public Chat() {
        id = "";
        contenido = "";
        idUser = "";
        nombreUser = "";
        // Set to the moment of construction.
        fecha = new Date();
    }
}
