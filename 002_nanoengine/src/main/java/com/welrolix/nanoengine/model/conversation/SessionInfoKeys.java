/*
 * Defines the fixed set of string keys for session information entries, plus an annotation that
 * restricts annotated String values to those keys.
 */
package com.welrolix.nanoengine.model.conversation;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * With SOURCE retention the annotation stays out of class files; Android lint uses this list to
 * flag annotated String values outside it.
 */
@StringDef({SessionInfoKeys.Department,
        SessionInfoKeys.Language,
        SessionInfoKeys.FirstName,
        SessionInfoKeys.LastName,
        SessionInfoKeys.Phone,
        SessionInfoKeys.Email,
        SessionInfoKeys.Secured,
        SessionInfoKeys.InitialQuestion,
        SessionInfoKeys.Reference,
        SessionInfoKeys.Information,
        SessionInfoKeys.Overall,
        SessionInfoKeys.Knowledge,
        SessionInfoKeys.Responsiveness,
        SessionInfoKeys.Professionalism,
        SessionInfoKeys.Comments,
        SessionInfoKeys.countryAbbrev,
        SessionInfoKeys.profilePic})
@Retention(RetentionPolicy.SOURCE)
public @interface SessionInfoKeys {

        // Members of an annotation type are implicitly public static final, so each key is a
        // compile-time constant.
        String Department = "department";
        String Language = "language";
        String FirstName = "first_name";
        String LastName = "last_name";
        String Name = "name";
        String Phone = "phone";
        String Email = "email";
        // This value keeps its capital S, unlike the others, so exact string matches need that
        // casing.
        String Secured = "Secured";
        String InitialQuestion = "initial_question";
        String Reference = "reference";
        String Information = "information";
        String Overall = "overall";
        String Knowledge = "knowledge";
        String Responsiveness = "responsiveness";
        String Professionalism = "professionalism";
        String Comments = "comments";
        // These two values use camelCase rather than the underscore style of first_name.
        String countryAbbrev = "countryAbbrev";
        String profilePic = "profilePic";
}
