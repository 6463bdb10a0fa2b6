/*
 * Converts PostV2ResetPasswordResponse objects to and from JSON. Reading runs parseList to
 * parseItem to parseField, each pulling its own tokens from the shared parser; parseField reads
 * jppHack itself and hands every other key to StatusGen.parseField. Writing runs writeList or
 * writeItem to writeListItems or writeItemObject to writeFields, which emits the StatusGen fields
 * before jppHack. Every parse method begins by pulling a token, so the parser must sit just before
 * the value to read.
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.PostV2ResetPasswordResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/** Reads and writes {@link PostV2ResetPasswordResponse} as JSON. */
public class PostV2ResetPasswordResponseGen{

    public static List<PostV2ResetPasswordResponse> parseList(net.vvakame.util.jsonpullparser.JsonPullParser p) throws IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
        return parseList(p, null);
    }

    public static List<PostV2ResetPasswordResponse> parseList(net.vvakame.util.jsonpullparser.JsonPullParser p, net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener) throws IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
        List<PostV2ResetPasswordResponse> _ls = null;

        List<PostV2ResetPasswordResponse> _r = new ArrayList<PostV2ResetPasswordResponse>();
        // Consumes the opening token; anything but null, '[' or '{' throws in the last branch.
        net.vvakame.util.jsonpullparser.JsonPullParser.State state = p.getEventType();

        if(state == net.vvakame.util.jsonpullparser.JsonPullParser.State.VALUE_NULL){
            // list is null
            if(listener != null){
                listener.onAdd(null);
            }
        } else if(state == net.vvakame.util.jsonpullparser.JsonPullParser.State.START_ARRAY){
            _ls = _r;
            // lookAhead peeks without consuming, so parseItem still sees each element's opening
            // token; for [] the loop never runs and an empty list is returned.
            while(p.lookAhead() != net.vvakame.util.jsonpullparser.JsonPullParser.State.END_ARRAY){
                _r.add(parseItem(p, listener));
            }
            // Consumes the END_ARRAY that lookAhead only peeked at.
            p.getEventType();
        } else if(state == net.vvakame.util.jsonpullparser.JsonPullParser.State.START_HASH){
            throw new net.vvakame.util.jsonpullparser.JsonFormatException("not started '['!, Do you want the json hash?");
        } else {
            throw new net.vvakame.util.jsonpullparser.JsonFormatException("not started '['!");
        }

        // Null for a JSON null, so callers can tell null from [].
        return _ls;
    }

    public static PostV2ResetPasswordResponse parseItem(net.vvakame.util.jsonpullparser.JsonPullParser p) throws IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
        return parseItem(p, null);
    }

    public static PostV2ResetPasswordResponse parseItem(net.vvakame.util.jsonpullparser.JsonPullParser p, net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener) throws IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
        PostV2ResetPasswordResponse item = null;

        // Built before the token is checked but only returned when that token is '{'.
        PostV2ResetPasswordResponse _r = new PostV2ResetPasswordResponse();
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

        // For {"jppHack":true,"x":1} the passes set jppHack, discard x if StatusGen does not claim
        // it, then stop at END_HASH; a bare value where a key belongs throws.
        for(;;){
            net.vvakame.util.jsonpullparser.JsonPullParser.State innerState = p.getEventType();
            if(innerState == net.vvakame.util.jsonpullparser.JsonPullParser.State.END_HASH){
                break;
            }
            if(innerState == net.vvakame.util.jsonpullparser.JsonPullParser.State.KEY){
                String key = p.getValueString();
                if(parseField(p, listener, key, _r)){
                    continue;
                }

                // Neither this class nor StatusGen took the key, so its whole value, nested parts
                // included, is skipped to keep the parser in step.
                p.discardValue();
                continue;
            } else {
                throw new net.vvakame.util.jsonpullparser.JsonFormatException("expect KEY. we got unexpected value. " + innerState);
            }
        }

        // The listener fires only after the whole object is read.
        if(listener != null){
            listener.onAdd(item);
        }
        return item;
    }

    public static boolean parseField(net.vvakame.util.jsonpullparser.JsonPullParser p, net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener, String key, PostV2ResetPasswordResponse item) throws IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
        boolean result = true;
        if("jppHack".equals(key)){
            // Advances onto the value token; without it getValueBoolean would read the key token.
            p.getEventType();
            item.setJppHack(p.getValueBoolean());
        } else {
            // Other keys go to StatusGen; its false result makes parseItem discard the value.
            result = StatusGen.parseField(p, listener, key, item);
        }

        return result;
    }

    /**
     * The wrapping writer is flushed by the callees but never closed, leaving the stream open.
     */
    public static void writeList(OutputStream os, List<? extends PostV2ResetPasswordResponse> list) throws IOException{
        writeList(new OutputStreamWriter(os, net.vvakame.util.jsonpullparser.JsonPullParser.DEFAULT_CHARSET), list);
    }

    /**
     * A null list is written as [] here, though writeListItems writes null for the same input.
     */
    public static void writeList(Writer w, List<? extends PostV2ResetPasswordResponse> list) throws IOException{
        if(list == null){
            w.write("[]");
            w.flush();
        } else {
            writeListItems(w, list);
        }
    }

    /**
     * For three items a comma follows indices 0 and 1 but not 2, since 2 + 1 < 3 is false, giving
     * [a,b,c].
     */
    public static void writeListItems(Writer w, List<? extends PostV2ResetPasswordResponse> list) throws IOException{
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

    public static void writeItem(OutputStream os, PostV2ResetPasswordResponse item) throws IOException{
        writeItem(new OutputStreamWriter(os, net.vvakame.util.jsonpullparser.JsonPullParser.DEFAULT_CHARSET), item);
    }

    /**
     * A null item is written as {} here; writeItemObject writes null.
     */
    public static void writeItem(Writer w, PostV2ResetPasswordResponse item) throws IOException{
        if(item == null){
            w.write("{}");
            w.flush();
        } else {
            writeItemObject(w, item);
        }
    }

    /**
     * The null branch does not flush, so that output can stay buffered until a later flush.
     */
    public static void writeItemObject(Writer w, PostV2ResetPasswordResponse item) throws IOException{
        if(item == null){
            w.write("null");
        } else {
            net.vvakame.util.jsonpullparser.util.JsonUtil.startHash(w);
            writeFields(w, item);
            net.vvakame.util.jsonpullparser.util.JsonUtil.endHash(w);
            w.flush();
        }
    }

    public static boolean writeFields(Writer w, PostV2ResetPasswordResponse item) throws IOException{
        boolean needComma = false;

        // StatusGen.writeFields reports whether it wrote anything; the comma goes before jppHack
        // only then.
        if(StatusGen.writeFields(w, item)){
            needComma = true;
        }
        if(needComma){
            net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(w);
        }
        net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(w, "jppHack");
        net.vvakame.util.jsonpullparser.util.JsonUtil.put(w, item.isJppHack());

        // Always true, since jppHack is always written.
        return true;
    }

}
