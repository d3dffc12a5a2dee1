package com.brivobex.amidiq2020.model;

import java.io.Serializable;
import java.util.Date;

/**
 * @brief Modelo de la clase Programa.
 * En esta clase se declaran las variables a utilizar y se especifica el tipo de dato que deben de
 * tener.
 */
public class Programa implements Serializable  {
    /**
     * Keeps both idDia and nombreDia, so the day name travels with each entry.
     */
    public String id;
    public String idDia;
    public Date hora;
    public String idTrabajo;
    public String autor;
    public String tituloPlatica;
    public String linkConferencia;
    public String nombreDia;

}
