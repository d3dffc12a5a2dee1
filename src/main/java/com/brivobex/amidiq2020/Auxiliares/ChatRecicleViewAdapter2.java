package com.brivobex.amidiq2020.Auxiliares;

import com.brivobex.amidiq2020.model.Chat;

import java.util.List;

/**
 * El adaptador de ChatActivity: un renglón por cada mensaje, como MyRecyclerViewAdapter.
 */
public class ChatRecicleViewAdapter2 extends MyRecyclerViewAdapter {
    /**
     * Adds nothing: rows and binding come from MyRecyclerViewAdapter.
     */
    public ChatRecicleViewAdapter2(List<Chat> datos) {
        super(datos);
    }
}
