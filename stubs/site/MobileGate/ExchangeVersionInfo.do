<?xml version="1.0" encoding="UTF-8"?>
<config><app version="1.3.2" mustupdate="false">当前已是最新版本</app><fidgetupdate ver="1.0.0" url="http://gateway.example/MobileGate/js.zip"/><fidget></fidget><param><paramitem name="version" value="1.3.2"/></param></config>
