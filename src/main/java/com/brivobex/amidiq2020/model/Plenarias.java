/*
 * Serializable data holder of public string fields plus one Date; no field has a default value.
 */
package com.brivobex.amidiq2020.model;

import java.io.Serializable;
import java.util.Date;

public class Plenarias implements Serializable {
    public String id;
    public String nombreAutor;
    public String titulo;
    public String foto;
    public Date fecha;
    public String linkConferencia;
}
