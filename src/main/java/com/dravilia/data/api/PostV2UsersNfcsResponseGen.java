/*
 * Maps PostV2UsersNfcsResponse objects to and from JSON, where the type's own field is the numeric
 * nfc_id. parseItem walks an object's keys and asks parseField to consume each value, parseField
 * reads nfc_id as a long and defers all other keys to StatusGen, and parseList repeats parseItem
 * across an array. On output writeFields writes the StatusGen fields, then a comma if needed, then
 * nfc_id.
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.PostV2UsersNfcsResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/** Reads and writes {@link PostV2UsersNfcsResponse} as JSON. */
public class PostV2UsersNfcsResponseGen{

    public static List<PostV2UsersNfcsResponse> parseList(net.vvakame.util.jsonpullparser.JsonPullParser p) throws IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
        return parseList(p, null);
    }

    /**
     * Pulls the array's opening token first, so the parser must be positioned before the array,
     * not inside it.
     */
    public static List<PostV2UsersNfcsResponse> parseList(net.vvakame.util.jsonpullparser.JsonPullParser p, net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener) throws IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
        List<PostV2UsersNfcsResponse> _ls = null;

        List<PostV2UsersNfcsResponse> _r = new ArrayList<PostV2UsersNfcsResponse>();
        net.vvakame.util.jsonpullparser.JsonPullParser.State state = p.getEventType();

        if(state == net.vvakame.util.jsonpullparser.JsonPullParser.State.VALUE_NULL){
            // list is null
            if(listener != null){
                listener.onAdd(null);
            }
        } else if(state == net.vvakame.util.jsonpullparser.JsonPullParser.State.START_ARRAY){
            _ls = _r;
            // Each parseItem call consumes one element completely, including its closing brace, so
            // the next lookAhead sees either another element or END_ARRAY.
            while(p.lookAhead() != net.vvakame.util.jsonpullparser.JsonPullParser.State.END_ARRAY){
                _r.add(parseItem(p, listener));
            }
            p.getEventType();
        } else if(state == net.vvakame.util.jsonpullparser.JsonPullParser.State.START_HASH){
            throw new net.vvakame.util.jsonpullparser.JsonFormatException("not started '['!, Do you want the json hash?");
        } else {
            // Thrown for a scalar such as 5 or "x" where an array was expected.
            throw new net.vvakame.util.jsonpullparser.JsonFormatException("not started '['!");
        }

        return _ls;
    }

    public static PostV2UsersNfcsResponse parseItem(net.vvakame.util.jsonpullparser.JsonPullParser p) throws IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
        return parseItem(p, null);
    }

    /**
     * A JSON null yields null, '{' yields a filled response, and '[' or any scalar throws.
     */
    public static PostV2UsersNfcsResponse parseItem(net.vvakame.util.jsonpullparser.JsonPullParser p, net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener) throws IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
        PostV2UsersNfcsResponse item = null;

        // Fields absent from the JSON keep whatever values the constructor gives them.
        PostV2UsersNfcsResponse _r = new PostV2UsersNfcsResponse();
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
            // Each pass starts on the token after the previous value, which must be a KEY or
            // END_HASH.
            net.vvakame.util.jsonpullparser.JsonPullParser.State innerState = p.getEventType();
            if(innerState == net.vvakame.util.jsonpullparser.JsonPullParser.State.END_HASH){
                break;
            }
            if(innerState == net.vvakame.util.jsonpullparser.JsonPullParser.State.KEY){
                String key = p.getValueString();
                // For {"nfc_id":42} parseField pulls 42 and sets it; a key that neither this class
                // nor StatusGen claims returns false and its value, even a nested array, is
                // skipped next.
                if(parseField(p, listener, key, _r)){
                    continue;
                }

                p.discardValue();
                continue;
            } else {
                throw new net.vvakame.util.jsonpullparser.JsonFormatException("expect KEY. we got unexpected value. " + innerState);
            }
        }

        // Reported only when the object closes, after every field has been set.
        if(listener != null){
            listener.onAdd(item);
        }
        return item;
    }

    public static boolean parseField(net.vvakame.util.jsonpullparser.JsonPullParser p, net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener, String key, PostV2UsersNfcsResponse item) throws IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
        boolean result = true;
        if("nfc_id".equals(key)){
            // Steps onto the number token so getValueLong reads the value and not the key.
            p.getEventType();
            item.setNfcId(p.getValueLong());
        } else {
            // Any other key falls to StatusGen, whose true or false becomes this method's result.
            result = StatusGen.parseField(p, listener, key, item);
        }

        return result;
    }

    /**
     * Wraps the stream with the parser's default charset; the wrapper is flushed but not closed.
     */
    public static void writeList(OutputStream os, List<? extends PostV2UsersNfcsResponse> list) throws IOException{
        writeList(new OutputStreamWriter(os, net.vvakame.util.jsonpullparser.JsonPullParser.DEFAULT_CHARSET), list);
    }

    public static void writeList(Writer w, List<? extends PostV2UsersNfcsResponse> list) throws IOException{
        if(list == null){
            w.write("[]");
            w.flush();
        } else {
            writeListItems(w, list);
        }
    }

    /**
     * Null gives null, [] gives [], and two items give two objects between brackets with one
     * comma, since the comma is written only when i + 1 < length.
     */
    public static void writeListItems(Writer w, List<? extends PostV2UsersNfcsResponse> list) throws IOException{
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

    public static void writeItem(OutputStream os, PostV2UsersNfcsResponse item) throws IOException{
        writeItem(new OutputStreamWriter(os, net.vvakame.util.jsonpullparser.JsonPullParser.DEFAULT_CHARSET), item);
    }

    /**
     * Unlike writeItemObject, a null item here becomes {} rather than null.
     */
    public static void writeItem(Writer w, PostV2UsersNfcsResponse item) throws IOException{
        if(item == null){
            w.write("{}");
            w.flush();
        } else {
            writeItemObject(w, item);
        }
    }

    /**
     * Only the non-null branch flushes the writer.
     */
    public static void writeItemObject(Writer w, PostV2UsersNfcsResponse item) throws IOException{
        if(item == null){
            w.write("null");
        } else {
            net.vvakame.util.jsonpullparser.util.JsonUtil.startHash(w);
            writeFields(w, item);
            net.vvakame.util.jsonpullparser.util.JsonUtil.endHash(w);
            w.flush();
        }
    }

    public static boolean writeFields(Writer w, PostV2UsersNfcsResponse item) throws IOException{
        boolean needComma = false;

        // The flag lets the separator be written only when StatusGen has already put a field out.
        if(StatusGen.writeFields(w, item)){
            needComma = true;
        }
        if(needComma){
            net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(w);
        }
        net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(w, "nfc_id");
        // The item is not null-checked here; writeItemObject does that before calling.
        net.vvakame.util.jsonpullparser.util.JsonUtil.put(w, item.getNfcId());

        // Always true, as nfc_id is written every time.
        return true;
    }

}
