package com.zentaria.hellobaby.setting;

public class MemberJoin {
	public String name; // 이름
	public String jumin1; // 주민등록번호 1
	public String jumin2; // 주민등록번호 2

	public String hp; // 휴대전화
	public String email; // 이메일 주소

	public String agree1; // 동의 여부 1
	public String agree2; // 동의 여부 2
	public String agree3; // 동의 여부 3
	public String agree4; // 동의 여부 4
}
