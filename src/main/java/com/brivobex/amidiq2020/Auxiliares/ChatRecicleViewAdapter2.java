package com.brivobex.amidiq2020.Auxiliares;

/**
 * El adaptador de ChatActivity: un renglón por cada cadena, como MyRecyclerViewAdapter.
 */
public class ChatRecicleViewAdapter2 extends MyRecyclerViewAdapter {
    public ChatRecicleViewAdapter2(String[] datos) {
        super(datos);
    }
}
