/*
 * Act as read from JSON, holding a list of items and a client-side total over them. The act id,
 * date, comment and items are bound to JSON keys by @SerializedName. userToken has no annotation,
 * so Gson maps it by its field name. getTotalQuantity walks actItems only when ListUtils reports
 * the list non-empty.
 */
package com.drarilio.tockl_bartender.model.content;

import com.google.gson.annotations.SerializedName;
import com.drarilio.tockl_bartender.util.ListUtils;

import java.util.List;

public class FullAct {

    private String userToken;

    @SerializedName("actId")
    private int actId;
    @SerializedName("actDate")
    private String actDate;
    @SerializedName("comment")
    private String comment;
    @SerializedName("actItems")
    private List<ActItem> actItems = null;


	public int getActId() {
		return actId;
	}

	public void setActId(int actId) {
		this.actId = actId;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getActDate() {
        return actDate;
    }

    public void setActDate(String actDate) {
        this.actDate = actDate;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<ActItem> getActItems() {
        return actItems;
    }

    public void setActItems(List<ActItem> actItems) {
        this.actItems = actItems;
    }

    /**
     * Клиент сам считает общее количество бутылок по всем позициям акта.
     * @return сумма количеств всех позиций
     */
    public int getTotalQuantity() {
        int totalQuantity = 0;

        // When ListUtils.isEmpty reports the list empty the loop is skipped and 0 is returned.
        if (!ListUtils.isEmpty(actItems)) {
            for (ActItem item : actItems) {
                // Plain int sum. For example, items with quantities 2, 3 and 1 give 6.
                totalQuantity += item.getQuantity();
            }
        }

        return totalQuantity;
    }
}
