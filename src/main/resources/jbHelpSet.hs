<?xml version="1.0" encoding="UTF-8"?>
<helpset version="2.0">
	<title>JinBean Help</title>
	<maps>
		<homeID>home</homeID>
		<mapref location="help/jbMap.jhm"/>
	</maps>
	<view>
		<name>TOC</name>
		<label>Contents</label>
		<type>javax.help.TOCView</type>
		<data>help/jbTOC.xml</data>
	</view>
</helpset>
