/*
 * Turns request objects into JSON body strings for REST calls: each buildPayload overload reads
 * one request's getters, puts the values under fixed keys in a fresh JSONObject and returns its
 * string form. A request class such as ConfirmChatInvitationRequest calls buildPayload from its
 * buildTextPayload, passing itself, so overload resolution picks the body layout. No state is
 * shared between calls, and a JSONException from any put is rethrown unchecked.
 */
package com.alnovel.bangbang.rest.builder;

import android.os.Build;

import com.alnovel.bangbang.context.PackageInfoProvider;
import com.alnovel.bangbang.rest.request.ConfirmChatInvitationRequest;
import com.alnovel.bangbang.rest.request.InviteToChatRequest;
import com.alnovel.bangbang.rest.request.PostMyProfileRequest;
import com.alnovel.bangbang.rest.request.PostPaymentReceiptRequest;
import com.alnovel.bangbang.rest.request.RateChatRequest;
import com.alnovel.bangbang.rest.request.RegisterDeviceTokenRequest;
import com.alnovel.bangbang.rest.request.UnlockProfileRequest;
import com.alnovel.bangbang.rest.request.WriteToChatRequest;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class RESTPayloadBuilder {

    private PackageInfoProvider packageInfoProvider;

	public RESTPayloadBuilder(PackageInfoProvider packageInfoProvider) {
		this.packageInfoProvider = packageInfoProvider;
	}
	
	/**
	 * Besides the token, the body reports the platform as the literal "Android" and the OS release
	 * string from Build.VERSION.RELEASE, so the request object does not have to carry the OS
	 * version.
	 */
	public String buildPayload(RegisterDeviceTokenRequest request) {
		JSONObject payloadObject = new JSONObject();
		try {
			payloadObject.put("deviceToken", request.getDeviceTokenString());
			payloadObject.put("os", "Android");
			payloadObject.put("osVersion", Build.VERSION.RELEASE);
		} catch (JSONException e) {
			// JSONException is checked; turning it into a RuntimeException keeps buildPayload free
			// of a throws clause, and every overload below does the same.
			throw new RuntimeException();
		}
		return payloadObject.toString();
	}
	
	public String buildPayload(InviteToChatRequest request) {
		JSONObject payloadObject = new JSONObject();
		try {
			payloadObject.put("deviceToken", request.getDeviceToken());
			payloadObject.put("userId", request.getPartyID());
		} catch (JSONException e) {
			throw new RuntimeException();
		}
		return payloadObject.toString();
	}
	
	public String buildPayload(ConfirmChatInvitationRequest request) {
		JSONObject payloadObject = new JSONObject();
		try {
			payloadObject.put("deviceToken", request.getDeviceToken());
			payloadObject.put("chatInviteId", request.getChatInvitationId());
		} catch (JSONException e) {
			throw new RuntimeException();
		}
		return payloadObject.toString();
	}
	
	public String buildPayload(WriteToChatRequest request) {
		JSONObject payloadObject = new JSONObject();
		try {
			payloadObject.put("message", request.getNewMessage());
		} catch (JSONException e) {
			throw new RuntimeException();
		}
		return payloadObject.toString();
	}
	
	public String buildPayload(PostMyProfileRequest request) {
		JSONObject payloadObject = new JSONObject();
		try {
			payloadObject.put("gender", request.getGender());
			// The server gets a birth timestamp rather than an age; dateOfBirth turns the whole
			// age into epoch milliseconds.
			payloadObject.put("dateOfBirth", dateOfBirth(request.getAge()));
		} catch (JSONException e) {
			throw new RuntimeException();
		}
		return payloadObject.toString();
	}
	
	public String buildPayload(UnlockProfileRequest request) {
		JSONObject payloadObject = new JSONObject();
		try {
			// The party ID goes out under the key pickedForChat, not userId as in the invitation
			// body above.
			payloadObject.put("pickedForChat", request.getPartyID());
		} catch (JSONException e) {
			throw new RuntimeException();
		}
		return payloadObject.toString();
	}
	
	public String buildPayload(RateChatRequest request) {
		JSONObject payloadObject = new JSONObject();
		try {
			payloadObject.put("attractivenessRating", request.getAttractivenessRating());
			payloadObject.put("likenessRating", request.getLikenessRating());
		} catch (JSONException e) {
			throw new RuntimeException();
		}
		return payloadObject.toString();
	}
	
	public String buildPayload(PostPaymentReceiptRequest request) {
		JSONObject payloadObject = new JSONObject();
		try {
			payloadObject.put("receipt", request.getReceipt());
            payloadObject.put("signature", request.getSignature());
		} catch (JSONException e) {
			throw new RuntimeException();
		}
		return payloadObject.toString();
	}
	
	/**
	 * Approximates a birth instant from a whole age. It starts at the current time in the default
	 * time zone, steps back age years, then pins the result to the first day of that year at
	 * 00:00:01.000 local time. For example, with current year Y and age 25 the result is January 1
	 * of Y−25 at 00:00:01 as epoch milliseconds, so everyone aged 25 this year maps to the same
	 * value. Age 0 gives January 1 of the current year.
	 */
	private long dateOfBirth(int age) {
		GregorianCalendar date = new GregorianCalendar();
		date.setTimeInMillis(new Date().getTime());
		date.add(Calendar.YEAR, age * (-1));
		date.set(Calendar.DAY_OF_YEAR, 1);
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 1);
		date.set(Calendar.MILLISECOND, 0);
		return date.getTimeInMillis();
	}
}
