/*
 * Serializable data holder; the int estatus defaults to 0, other fields to null.
 */
package com.brivobex.amidiq2020.model;

import java.io.Serializable;
import java.util.Date;

public class SalaPosters implements Serializable {
    public String id;
    public String nombre;
    public Date fechaApertura;
    public int estatus;
}
