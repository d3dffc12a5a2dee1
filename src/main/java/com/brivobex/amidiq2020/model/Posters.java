/*
 * Serializable data holder for one entry, linked to a room through idSala and nombreSala.
 */
package com.brivobex.amidiq2020.model;

import java.io.Serializable;
import java.util.Date;

public class Posters implements Serializable  {
    public String id;
    public String autor;
    public String titulo;
    public Date fecha;
    public String linkPoster;
    /**
     * Defaults to 0 when not assigned.
     */
    public int estatus;
    public String idPoster;
    public String idSala;
    public String nombreSala;
}
