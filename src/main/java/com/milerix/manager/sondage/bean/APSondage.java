/*
 * Serializable poll bean holding a numeric id, the question text and a map from answer id to
 * answer text. The JSON constructor reads id_sondage as a string and parses it to an int, and
 * takes the question from data. It then parses the response field into answer objects, each with
 * its own id_sondage_answer and data. Any failure is logged and leaves the fields filled up to
 * that point.
 */
package com.milerix.manager.sondage.bean;

import android.annotation.SuppressLint;

import com.milerix.manager.sondage.APPollManager;
import com.milerix.util.APLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class APSondage implements Serializable{

    private static final long serialVersionUID = 1579185396101980165L;

    private int id_sondage;

    private String question;

    /**
     * Initialised empty, so a poll whose JSON fails to parse still returns an empty map, not null,
     * from getMapRep.
     */
    private Map<Integer, String> mapRep = new HashMap<Integer, String>();

    public APSondage(JSONObject jsonObject){
        try {
            this.id_sondage = Integer.parseInt(jsonObject.getString("id_sondage"));
            this.question = jsonObject.getString("data");
            // The field is read in its string form and parsed again as a JSON array.
            JSONArray answers = new JSONArray(jsonObject.getString("response"));
            for (int i = 0; i < answers.length(); i++) {
                JSONObject answer = (JSONObject)answers.get(i);
                // A duplicate answer id keeps only the later text, so the dialog shows one row for
                // it.
                this.mapRep.put(Integer.valueOf(answer.getString("id_sondage_answer")), answer.getString("data"));
            }
        } catch (Exception e) {
            APLog.printError(APPollManager.class, e);
        }

    }

    public APSondage (int id_sondage, String question, Map<Integer, String> map){
        this.id_sondage = id_sondage;
        this.question = question;
        // Stores the given map by reference, so later changes made through that map show up in
        // getMapRep.
        this.mapRep = map;
    }

    public int getId_sondage() {
        return id_sondage;
    }

    public void setId_sondage(int id_sondage) {
        this.id_sondage = id_sondage;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public Map<Integer, String> getMapRep() {
        return mapRep;
    }

    public void setMapRep(Map<Integer, String> mapRep) {
        this.mapRep = mapRep;
    }
}
