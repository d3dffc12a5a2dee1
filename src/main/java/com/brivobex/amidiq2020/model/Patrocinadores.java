/*
 * Serializable holder of four public string fields, all null until assigned.
 */
package com.brivobex.amidiq2020.model;

import java.io.Serializable;

public class Patrocinadores implements Serializable {
    public String id;
    public String nombre;
    public String logo;
    public String linkPagina;

}
