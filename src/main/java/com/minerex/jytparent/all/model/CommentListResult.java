/*
 * Adds a list of Comment objects to what BaseResult carries. The list stays null until
 * setCommentlist is called.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.Comment;

import java.util.List;

/**
 * 评论列表
 */
public class CommentListResult extends BaseResult {
	/**
	 * 评论列表
	 */
	private List<Comment> commentlist;

	public List<Comment> getCommentlist() {
		return commentlist;
	}

	public void setCommentlist(List<Comment> commentlist) {
		this.commentlist = commentlist;
	}

}
