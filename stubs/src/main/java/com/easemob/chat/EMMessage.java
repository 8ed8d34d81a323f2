// Stand-in for the EaseMob chat SDK's EMMessage: a Parcelable message with string attributes.
package com.easemob.chat;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.exceptions.EaseMobException;

import java.util.UUID;

public class EMMessage implements Parcelable {
	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, CMD
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public Direct direct = Direct.SEND;
	String msgId = UUID.randomUUID().toString();
	String from;
	String to;
	private final Type type;
	private TextMessageBody body;
	private long msgTime = System.currentTimeMillis();
	private Bundle attributes = new Bundle();

	private EMMessage(Type type) {
		this.type = type;
	}

	/**
	 * The sender stays unset here, while the SDK's createSendMessage sets it to the signed-in
	 * user.
	 */
	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type);
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public void addBody(TextMessageBody body) {
		this.body = body;
	}

	public TextMessageBody getBody() {
		return body;
	}

	public void setAttribute(String key, String value) {
		attributes.putString(key, value);
	}

	public String getStringAttribute(String key) throws EaseMobException {
		if (!attributes.containsKey(key)) {
			throw new EaseMobException("attribute " + key + " not found");
		}
		return attributes.getString(key);
	}

	public boolean getBooleanAttribute(String key, boolean defaultValue) {
		String value = attributes.getString(key);
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public Type getType() {
		return type;
	}

	public long getMsgTime() {
		return msgTime;
	}

	/** The recipient's own copy of a sent message. */
	EMMessage copy() {
		Parcel parcel = Parcel.obtain();
		writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		EMMessage message = CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return message;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type.name());
		dest.writeString(direct.name());
		dest.writeString(msgId);
		dest.writeString(from);
		dest.writeString(to);
		dest.writeString(body == null ? null : body.getMessage());
		dest.writeLong(msgTime);
		dest.writeBundle(attributes);
	}

	public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
		@Override
		public EMMessage createFromParcel(Parcel source) {
			EMMessage message = new EMMessage(Type.valueOf(source.readString()));
			message.direct = Direct.valueOf(source.readString());
			message.msgId = source.readString();
			message.from = source.readString();
			message.to = source.readString();
			String text = source.readString();
			message.body = text == null ? null : new TextMessageBody(text);
			message.msgTime = source.readLong();
			message.attributes = source.readBundle(EMMessage.class.getClassLoader());
			return message;
		}

		@Override
		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};
}
