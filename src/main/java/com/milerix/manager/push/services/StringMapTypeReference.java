/*
 * Jackson type token for deserialising JSON into a HashMap from String to String.
 */
package com.milerix.manager.push.services;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;

class StringMapTypeReference extends TypeReference<HashMap<String,String>>{}
