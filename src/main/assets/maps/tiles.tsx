<?xml version="1.0" encoding="UTF-8"?>
<tileset version="1.2" tiledversion="1.2.4" name="tiles" tilewidth="70" tileheight="70" tilecount="240" columns="16">
 <image source="tiles.png" width="1120" height="1050"/>
 <tile id="29"><properties><property name="blocked" value="1"/></properties></tile>
 <tile id="30"><properties><property name="blocked" value="1"/><property name="destructible" value="1"/></properties></tile>
 <tile id="31"><properties><property name="blocked" value="102"/><property name="destructible" value="1"/><property name="itemblock" value="1"/><property name="item" value="2"/></properties></tile>
 <tile id="32"><properties><property name="blocked" value="1"/><property name="weak" value="1"/></properties></tile>
 <tile id="33"><properties><property name="coinBox" value="1"/></properties></tile>
 <tile id="34"><properties><property name="ladder" value="1"/></properties></tile>
 <tile id="35"><properties><property name="ladder" value="1"/><property name="ladder_end" value="1"/></properties></tile>
 <tile id="36"><properties><property name="gate" value="0"/></properties></tile>
 <tile id="37"><properties><property name="hidden" value="1"/></properties></tile>
 <tile id="38"><properties><property name="leftDoor" value="1"/><property name="rightDoor" value="1"/></properties></tile>
 <tile id="39"><properties><property name="spike" value="0"/></properties></tile>
 <tile id="40"><properties><property name="spike" value="1"/></properties></tile>
 <tile id="41"><properties><property name="spike" value="2"/></properties></tile>
 <tile id="42"><properties><property name="spike" value="3"/></properties></tile>
 <tile id="43"><properties><property name="cactus" value="false"/></properties></tile>
 <tile id="44"><properties><property name="cactus" value="true"/></properties></tile>
 <tile id="45"><properties><property name="treasure" value="5000"/></properties></tile>
 <tile id="46"><properties><property name="arrow" value="2"/></properties></tile>
 <tile id="47"><properties><property name="floating" value="1"/></properties></tile>
 <tile id="50"><properties><property name="lethal" value="1"/><property name="water" value="1"/></properties></tile>
 <tile id="59"><properties><property name="collectible" value="0"/><property name="object" value="102"/></properties></tile>
 <tile id="60"><properties><property name="collectible" value="1"/><property name="object" value="102"/></properties></tile>
 <tile id="61"><properties><property name="collectible" value="2"/><property name="object" value="102"/></properties></tile>
 <tile id="62"><properties><property name="collectible" value="3"/><property name="object" value="102"/><property name="worth" value="100"/></properties></tile>
 <tile id="63"><properties><property name="collectible" value="6"/><property name="object" value="100"/></properties></tile>
 <tile id="64"><properties><property name="collectible" value="7"/><property name="object" value="100"/></properties></tile>
 <tile id="65"><properties><property name="collectible" value="8"/><property name="object" value="100"/></properties></tile>
 <tile id="66"><properties><property name="collectible" value="9"/><property name="object" value="102"/><property name="worth" value="50"/></properties></tile>
 <tile id="67"><properties><property name="collectible" value="17"/><property name="object" value="100"/></properties></tile>
 <tile id="68"><properties><property name="collectible" value="13"/><property name="object" value="101"/></properties></tile>
 <tile id="69"><properties><property name="collectible" value="14"/><property name="object" value="101"/></properties></tile>
 <tile id="70"><properties><property name="collectible" value="15"/><property name="object" value="101"/></properties></tile>
 <tile id="71"><properties><property name="collectible" value="16"/><property name="object" value="101"/></properties></tile>
 <tile id="182"><properties><property name="dive_zone" value="0"/><property name="surface" value="1"/></properties></tile>
 <tile id="183"><properties><property name="dive_zone" value="0"/></properties></tile>
 <tile id="188"><properties><property name="worth" value="10"/></properties></tile>
 <tile id="189"><properties><property name="worth" value="20"/></properties></tile>
 <tile id="190"><properties><property name="worth" value="30"/></properties></tile>
 <tile id="192"><properties><property name="worth" value="50"/></properties></tile>
 <tile id="193"><properties><property name="worth" value="60"/></properties></tile>
 <tile id="194"><properties><property name="worth" value="70"/></properties></tile>
 <tile id="195"><properties><property name="worth" value="80"/></properties></tile>
 <tile id="201"><properties><property name="dive_zone" value="1"/></properties></tile>
 <tile id="215"><properties><property name="dive_zone" value="1"/><property name="surface" value="1"/></properties></tile>
</tileset>
