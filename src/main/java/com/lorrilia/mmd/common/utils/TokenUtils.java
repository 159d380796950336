/*
 * Keeps the login token in a static field backed by the LitePal Token table, which saveToken
 * empties before saving.
 */
package com.lorrilia.mmd.common.utils;

import android.text.TextUtils;

import com.lorrilia.mmd.common.db.table.Token;

import java.util.List;

import org.litepal.LitePal;

public final class TokenUtils {


    private static String token ="";

    /**
     * 清空token
     */
    public static void clearToken(){
        token = "";
        LitePal.deleteAll(Token.class);
    }

    /**
     * 保存令牌
     */
    public static void saveToken(Token token){
        if (token != null) {
            TokenUtils.token = token.getToken();
            LitePal.deleteAll(Token.class);
            token.save();
        }
    }

    public static String getToken(){
        if(TextUtils.isEmpty(token)){
            // On an empty cache, the first stored row is checked against its expire time in
            // milliseconds. A live token is returned without being cached, an expired one yields
            // "INVALID", and with no rows the empty field is returned.
            List<Token> tokenList = LitePal.findAll(Token.class);
            if(tokenList!=null&&tokenList.size()>0){
                Token backToken = tokenList.get(0);
                long time = System.currentTimeMillis();
                if(time<backToken.getExpire()){
                    return backToken.getToken();
                }else {
                    return "INVALID";
                }
            }
        }
        return token;
    }

    public static boolean hasToken(){

        // Also true for "INVALID", since that string is not empty.
        return !TextUtils.isEmpty(getToken());

    }





}
