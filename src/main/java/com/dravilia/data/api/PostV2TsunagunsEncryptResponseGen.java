/*
 * Converts PostV2TsunagunsEncryptResponse objects to and from JSON with a pull parser: parseList
 * loops over parseItem, parseItem loops over keys and calls parseField, and parseField fills data
 * or defers to StatusGen. The data value is read and written only through the
 * EncryptedDataConverter singleton, so its JSON shape is decided there rather than in this class.
 * Writers emit the StatusGen fields before data.
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.PostV2TsunagunsEncryptResponse;
import com.dravilia.data.api.transform.EncryptedDataConverter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/** Reads and writes {@link PostV2TsunagunsEncryptResponse} as JSON. */
public class PostV2TsunagunsEncryptResponseGen{

    public static List<PostV2TsunagunsEncryptResponse> parseList(net.vvakame.util.jsonpullparser.JsonPullParser p) throws IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
        return parseList(p, null);
    }

    /**
     * Returns null for a JSON null and a possibly empty list for an array; a JSON object or scalar
     * throws JsonFormatException.
     */
    public static List<PostV2TsunagunsEncryptResponse> parseList(net.vvakame.util.jsonpullparser.JsonPullParser p, net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener) throws IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
        List<PostV2TsunagunsEncryptResponse> _ls = null;

        List<PostV2TsunagunsEncryptResponse> _r = new ArrayList<PostV2TsunagunsEncryptResponse>();
        net.vvakame.util.jsonpullparser.JsonPullParser.State state = p.getEventType();

        // A null list still reaches the listener as onAdd(null), but no list is built.
        if(state == net.vvakame.util.jsonpullparser.JsonPullParser.State.VALUE_NULL){
            // list is null
            if(listener != null){
                listener.onAdd(null);
            }
        } else if(state == net.vvakame.util.jsonpullparser.JsonPullParser.State.START_ARRAY){
            _ls = _r;
            // Peeks rather than pulls, so parseItem can consume each element's opening token
            // itself.
            while(p.lookAhead() != net.vvakame.util.jsonpullparser.JsonPullParser.State.END_ARRAY){
                _r.add(parseItem(p, listener));
            }
            // Pulls the END_ARRAY that the last lookAhead saw, so the next read starts after the
            // array.
            p.getEventType();
        } else if(state == net.vvakame.util.jsonpullparser.JsonPullParser.State.START_HASH){
            throw new net.vvakame.util.jsonpullparser.JsonFormatException("not started '['!, Do you want the json hash?");
        } else {
            throw new net.vvakame.util.jsonpullparser.JsonFormatException("not started '['!");
        }

        return _ls;
    }

    public static PostV2TsunagunsEncryptResponse parseItem(net.vvakame.util.jsonpullparser.JsonPullParser p) throws IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
        return parseItem(p, null);
    }

    /**
     * Each element is reported to the listener when its object closes, before the enclosing
     * parseList returns.
     */
    public static PostV2TsunagunsEncryptResponse parseItem(net.vvakame.util.jsonpullparser.JsonPullParser p, net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener) throws IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
        PostV2TsunagunsEncryptResponse item = null;

        PostV2TsunagunsEncryptResponse _r = new PostV2TsunagunsEncryptResponse();
        // This pull consumes the object's '{'; the loop below then pulls each key and relies on
        // parseField to pull that key's value.
        net.vvakame.util.jsonpullparser.JsonPullParser.State state = p.getEventType();

        if(state == net.vvakame.util.jsonpullparser.JsonPullParser.State.VALUE_NULL){
            // item is null
            if(listener != null){
                listener.onAdd(item);
            }
            return item;
        } else if(state == net.vvakame.util.jsonpullparser.JsonPullParser.State.START_HASH){
            item = _r;
        } else if(state == net.vvakame.util.jsonpullparser.JsonPullParser.State.START_ARRAY){
            throw new net.vvakame.util.jsonpullparser.JsonFormatException("not started '{'! Do you want the json array?");
        } else {
            throw new net.vvakame.util.jsonpullparser.JsonFormatException("not started '{'!");
        }

        for(;;){
            net.vvakame.util.jsonpullparser.JsonPullParser.State innerState = p.getEventType();
            if(innerState == net.vvakame.util.jsonpullparser.JsonPullParser.State.END_HASH){
                break;
            }
            if(innerState == net.vvakame.util.jsonpullparser.JsonPullParser.State.KEY){
                String key = p.getValueString();
                // A true result means the value was consumed; falling through on false keeps the
                // value from being read as the next key.
                if(parseField(p, listener, key, _r)){
                    continue;
                }

                p.discardValue();
                continue;
            } else {
                // Reached when the token after '{' or after a value is neither a key nor END_HASH.
                throw new net.vvakame.util.jsonpullparser.JsonFormatException("expect KEY. we got unexpected value. " + innerState);
            }
        }

        if(listener != null){
            listener.onAdd(item);
        }
        return item;
    }

    public static boolean parseField(net.vvakame.util.jsonpullparser.JsonPullParser p, net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener, String key, PostV2TsunagunsEncryptResponse item) throws IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
        boolean result = true;
        // No getEventType call here: the converter is given the parser and listener and pulls the
        // value token itself.
        if("data".equals(key)){
            item.setData(EncryptedDataConverter.getInstance().parse(p, listener));
        } else {
            // Every key other than data is offered to StatusGen, whose result decides whether
            // parseItem discards the value.
            result = StatusGen.parseField(p, listener, key, item);
        }

        return result;
    }

    public static void writeList(OutputStream os, List<? extends PostV2TsunagunsEncryptResponse> list) throws IOException{
        writeList(new OutputStreamWriter(os, net.vvakame.util.jsonpullparser.JsonPullParser.DEFAULT_CHARSET), list);
    }

    /**
     * Null becomes [] so the output is always an array, unlike writeListItems.
     */
    public static void writeList(Writer w, List<? extends PostV2TsunagunsEncryptResponse> list) throws IOException{
        if(list == null){
            w.write("[]");
            w.flush();
        } else {
            writeListItems(w, list);
        }
    }

    /**
     * Writes '[', each element through writeItemObject with commas between, then ']' and flushes;
     * an empty list gives [].
     */
    public static void writeListItems(Writer w, List<? extends PostV2TsunagunsEncryptResponse> list) throws IOException{
        if(list == null){
            w.write("null");
            w.flush();
        } else {
            net.vvakame.util.jsonpullparser.util.JsonUtil.startArray(w);
            int length = list.size();
            for (int i = 0; i < length; i++) {
                writeItemObject(w, list.get(i));
                if(i + 1 < length){
                    net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(w);
                }
            }
            net.vvakame.util.jsonpullparser.util.JsonUtil.endArray(w);
            w.flush();
        }
    }

    public static void writeItem(OutputStream os, PostV2TsunagunsEncryptResponse item) throws IOException{
        writeItem(new OutputStreamWriter(os, net.vvakame.util.jsonpullparser.JsonPullParser.DEFAULT_CHARSET), item);
    }

    /**
     * Null becomes {} and is flushed; a non-null item goes through writeItemObject, which flushes
     * after '}'.
     */
    public static void writeItem(Writer w, PostV2TsunagunsEncryptResponse item) throws IOException{
        if(item == null){
            w.write("{}");
            w.flush();
        } else {
            writeItemObject(w, item);
        }
    }

    /**
     * Writes null for a null item and otherwise wraps writeFields in braces.
     */
    public static void writeItemObject(Writer w, PostV2TsunagunsEncryptResponse item) throws IOException{
        if(item == null){
            w.write("null");
        } else {
            net.vvakame.util.jsonpullparser.util.JsonUtil.startHash(w);
            writeFields(w, item);
            net.vvakame.util.jsonpullparser.util.JsonUtil.endHash(w);
            w.flush();
        }
    }

    public static boolean writeFields(Writer w, PostV2TsunagunsEncryptResponse item) throws IOException{
        boolean needComma = false;

        // Commas are written only between fields: after the StatusGen fields if any were written,
        // never before the first.
        if(StatusGen.writeFields(w, item)){
            needComma = true;
        }
        if(needComma){
            net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(w);
        }
        net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(w, "data");
        // The converter writes the data value after its key; the key is written even when
        // getData() is null.
        EncryptedDataConverter.getInstance().encodeNullToNull(w, item.getData());

        // True because the data key is always written.
        return true;
    }

}
