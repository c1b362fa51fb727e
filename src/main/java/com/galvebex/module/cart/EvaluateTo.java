/*
 * One review being composed. evaluate_image starts as an empty ArrayList, so images can be added
 * without a null check.
 */
package com.galvebex.module.cart;

import com.galvebex.module.NetWorkImages;

import java.util.ArrayList;
import java.util.List;

// 评论项目
public class EvaluateTo{
	// 服务评分
	public int score;
	// 评论信息
	public String comment;
	//是否匿名评论,1:表示匿名,匿名后将不显示评论人的会员名(选填)
	public String anony;
	//上传图片
	public List<NetWorkImages> evaluate_image = new ArrayList<NetWorkImages>();

	/**
	 * score is an int but prints quoted: score 5 gives score='5'.
	 */
	@Override
	public String toString() {
		return "EvaluateTo{" +
				"score='" + score + '\'' +
				", comment='" + comment + '\'' +
				", anony='" + anony + '\'' +
				", evaluate_image=" + evaluate_image +
				'}';
	}
}
