/*
 * Converts PostV2UsersResponse objects to and from JSON, covering two string token fields, a
 * nested user object and whatever StatusGen handles. Parsing flows parseList to parseItem to
 * parseField, and the nested user is read by UserGen.parseObject and written by
 * UserGen.writeObjectBody on the same parser or writer, so the stream position passes through
 * UserGen and back. Writing puts the StatusGen fields first, then access_token, refresh_token and
 * user, comma-separated.
 */
package com.dravilia.data.api;

import com.dravilia.data.api.DraviliaService.PostV2UsersResponse;
import com.dravilia.data.model.UserGen;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/** Reads and writes {@link PostV2UsersResponse} as JSON. */
public class PostV2UsersResponseGen{

    public static List<PostV2UsersResponse> parseList(net.vvakame.util.jsonpullparser.JsonPullParser p) throws IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
        return parseList(p, null);
    }

    /**
     * Builds the list element by element; a failure in any element throws and no partial list is
     * returned.
     */
    public static List<PostV2UsersResponse> parseList(net.vvakame.util.jsonpullparser.JsonPullParser p, net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener) throws IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
        List<PostV2UsersResponse> _ls = null;

        List<PostV2UsersResponse> _r = new ArrayList<PostV2UsersResponse>();
        net.vvakame.util.jsonpullparser.JsonPullParser.State state = p.getEventType();

        // A JSON null returns null and reports onAdd(null) to a listener if one is given.
        if(state == net.vvakame.util.jsonpullparser.JsonPullParser.State.VALUE_NULL){
            // list is null
            if(listener != null){
                listener.onAdd(null);
            }
        } else if(state == net.vvakame.util.jsonpullparser.JsonPullParser.State.START_ARRAY){
            _ls = _r;
            // The loop ends when the peeked token is END_ARRAY, so each parseItem must leave the
            // parser right after its element.
            while(p.lookAhead() != net.vvakame.util.jsonpullparser.JsonPullParser.State.END_ARRAY){
                _r.add(parseItem(p, listener));
            }
            p.getEventType();
        } else if(state == net.vvakame.util.jsonpullparser.JsonPullParser.State.START_HASH){
            throw new net.vvakame.util.jsonpullparser.JsonFormatException("not started '['!, Do you want the json hash?");
        } else {
            throw new net.vvakame.util.jsonpullparser.JsonFormatException("not started '['!");
        }

        return _ls;
    }

    public static PostV2UsersResponse parseItem(net.vvakame.util.jsonpullparser.JsonPullParser p) throws IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
        return parseItem(p, null);
    }

    /**
     * Returns null for JSON null, throws for '[' or a scalar, and otherwise fills a response from
     * the object's keys, reporting it to the listener at the end.
     */
    public static PostV2UsersResponse parseItem(net.vvakame.util.jsonpullparser.JsonPullParser p, net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener) throws IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
        PostV2UsersResponse item = null;

        // _r is handed to parseField during the loop, while item, which is returned, is the same
        // object once '{' is seen.
        PostV2UsersResponse _r = new PostV2UsersResponse();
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
            // END_HASH is the only way out of the loop without an exception.
            if(innerState == net.vvakame.util.jsonpullparser.JsonPullParser.State.END_HASH){
                break;
            }
            if(innerState == net.vvakame.util.jsonpullparser.JsonPullParser.State.KEY){
                String key = p.getValueString();
                if(parseField(p, listener, key, _r)){
                    continue;
                }

                // Skips the value of a key no parser claimed, so the next pull lands on the
                // following key or END_HASH.
                p.discardValue();
                continue;
            } else {
                throw new net.vvakame.util.jsonpullparser.JsonFormatException("expect KEY. we got unexpected value. " + innerState);
            }
        }

        if(listener != null){
            listener.onAdd(item);
        }
        return item;
    }

    public static boolean parseField(net.vvakame.util.jsonpullparser.JsonPullParser p, net.vvakame.util.jsonpullparser.util.OnJsonObjectAddListener listener, String key, PostV2UsersResponse item) throws IOException, net.vvakame.util.jsonpullparser.JsonFormatException {
        boolean result = true;
        // Each string field first steps onto its value token with getEventType, then reads it with
        // getValueString.
        if("access_token".equals(key)){
            p.getEventType();
            item.setAccessToken(p.getValueString());
        } else if("refresh_token".equals(key)){
            p.getEventType();
            item.setRefreshToken(p.getValueString());
        } else if("user".equals(key)){
            // UserGen.parseObject pulls the nested object's tokens itself, with the same listener,
            // so no getEventType step is taken here.
            item.setUser(UserGen.parseObject(p, listener));
        } else {
            // Keys other than the three above go to StatusGen, and its result tells parseItem
            // whether to discard the value.
            result = StatusGen.parseField(p, listener, key, item);
        }

        return result;
    }

    public static void writeList(OutputStream os, List<? extends PostV2UsersResponse> list) throws IOException{
        writeList(new OutputStreamWriter(os, net.vvakame.util.jsonpullparser.JsonPullParser.DEFAULT_CHARSET), list);
    }

    /**
     * Null becomes [], not null; a non-null list goes to writeListItems.
     */
    public static void writeList(Writer w, List<? extends PostV2UsersResponse> list) throws IOException{
        if(list == null){
            w.write("[]");
            w.flush();
        } else {
            writeListItems(w, list);
        }
    }

    /**
     * For an empty list length is 0, so only [] is written; each element otherwise goes through
     * writeItemObject.
     */
    public static void writeListItems(Writer w, List<? extends PostV2UsersResponse> list) throws IOException{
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

    public static void writeItem(OutputStream os, PostV2UsersResponse item) throws IOException{
        writeItem(new OutputStreamWriter(os, net.vvakame.util.jsonpullparser.JsonPullParser.DEFAULT_CHARSET), item);
    }

    /**
     * A null item becomes {} and the writer is flushed.
     */
    public static void writeItem(Writer w, PostV2UsersResponse item) throws IOException{
        if(item == null){
            w.write("{}");
            w.flush();
        } else {
            writeItemObject(w, item);
        }
    }

    /**
     * Braces come from JsonUtil and the fields between them from writeFields; the writer is
     * flushed after '}'.
     */
    public static void writeItemObject(Writer w, PostV2UsersResponse item) throws IOException{
        if(item == null){
            w.write("null");
        } else {
            net.vvakame.util.jsonpullparser.util.JsonUtil.startHash(w);
            writeFields(w, item);
            net.vvakame.util.jsonpullparser.util.JsonUtil.endHash(w);
            w.flush();
        }
    }

    public static boolean writeFields(Writer w, PostV2UsersResponse item) throws IOException{
        boolean needComma = false;

        // Starts with the StatusGen fields; its return value decides whether a comma separates
        // them from access_token.
        if(StatusGen.writeFields(w, item)){
            needComma = true;
        }
        if(needComma){
            net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(w);
        }
        net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(w, "access_token");
        net.vvakame.util.jsonpullparser.util.JsonUtil.put(w, item.getAccessToken());
        // The three own fields are always written, so the separators between them are
        // unconditional.
        net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(w);
        net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(w, "refresh_token");
        net.vvakame.util.jsonpullparser.util.JsonUtil.put(w, item.getRefreshToken());
        net.vvakame.util.jsonpullparser.util.JsonUtil.addSeparator(w);
        net.vvakame.util.jsonpullparser.util.JsonUtil.putKey(w, "user");
        // The user key is followed by UserGen.writeObjectBody, which receives getUser() as is,
        // without a null check here.
        UserGen.writeObjectBody(w, item.getUser());

        // Always true, as this method always writes at least the access_token key.
        return true;
    }

}
