/*
 * Plain bean with private fields behind getters and setters. Unlike the Gson records beside it, it
 * is neither Serializable nor annotated with @Expose, and its state is reached only through the
 * accessors.
 */
package tv.priratix.app.entity;

public class HistoryFragmentBean {

	/**
	 * Int fields default to 0 until set, so 0 cannot be told apart from unset.
	 */
	private int typeId;
	private int secondSubjectId;// 专题id
	private String secondSubjectImgPath;// 专题图片的URL
	private String secondSubjectName;

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getSecondSubjectId() {
		return secondSubjectId;
	}

	public void setSecondSubjectId(int secondSubjectId) {
		this.secondSubjectId = secondSubjectId;
	}

	public String getSecondSubjectImgPath() {
		return secondSubjectImgPath;
	}

	public void setSecondSubjectImgPath(String secondSubjectImgPath) {
		this.secondSubjectImgPath = secondSubjectImgPath;
	}

	public String getSecondSubjectName() {
		return secondSubjectName;
	}

	public void setSecondSubjectName(String secondSubjectName) {
		this.secondSubjectName = secondSubjectName;
	}

}
