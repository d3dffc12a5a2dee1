/*
 * A mutable holder for one chat message, filled through setters. AdapterRVMensajes draws name,
 * message and fecha and compares idUser with the signed-in uid.
 */
package com.brivobex.amidiq2020.model;

import java.util.Date;

/**
 * Un mensaje del chat de un póster: su texto, quién lo envió y cuándo.
 */
public class MensajeVO {
    private String message;
    private String name;
    private String idUser;
    /**
     * Stays null until setFecha is called, and the row formatter needs it set.
     */
    private Date fecha;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }
}
