/*
 * Serializable holder of an id and a name string, both null until assigned.
 */
package com.brivobex.amidiq2020.model;

import java.io.Serializable;

public class Dias implements Serializable {
    public String id;
    public String nombre;
}
