<!DOCTYPE html>
<html lang="fr"><head><meta charset="utf-8"><title>Restaurants</title></head>
<body><h1>Restaurants</h1>
<p>Les restaurants de l'agglomération.</p>
</body></html>
